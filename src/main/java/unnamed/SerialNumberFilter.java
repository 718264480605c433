/*
 * Filter that allows every value except the exact label 业务序号 and ignores events.
 */
package unnamed;

public class SerialNumberFilter extends PassThroughPolicy {
	//业务序号过滤关键字
	@Override
	public boolean allows(String value) {
		return !value.equals("业务序号");
	}

	@Override
	public void onEvent(Reply reply) {
	}
}
