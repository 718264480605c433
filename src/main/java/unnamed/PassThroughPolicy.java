/*
 * Policy that accepts and allows every token, returns tokens unchanged, and ignores events.
 */
package unnamed;

public class PassThroughPolicy {
    public boolean accepts(String token) {
        return true;
    }

    public String normalize(String token) {
        return token;
    }
    
    public boolean allows(String token) {
        return true;
    }
    
    public void onEvent(Reply evt) {}
}
