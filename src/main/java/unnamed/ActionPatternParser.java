/*
 * Finds dialable number spans in message text with one precompiled regular expression and wraps
 * each span as a dial action. search walks every match and every capture group of that match. Each
 * non-empty group becomes an ActionContext holding a DialAction and the group's start offset in
 * the input. The expression is decrypted with a shared key once, when the class loads, so any
 * exception from decryption or compilation is raised during class initialisation. normalize is a
 * separate static helper that blanks out matches of a decrypted expression. Callers reach the
 * parser through getInstance.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sms.model.ActionContext;
import app.action.model.BaseAction;
import app.action.model.DialAction;
import com.calrorix.android.contacts.common.CommonConstants;

/**
 * ActionContext parse service.
 */
public class ActionPatternParser implements NumberQueryService{

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static ActionPatternParser instance;

    /**
     * A compiled Pattern can be shared across threads; each search call makes its own Matcher, so
     * the parser keeps no per-call state.
     */
    private static final Pattern pattern = Pattern.compile(CryptoUtil.decryptString("96c7560fe3462fadd6a328fac3b4a992f4b45012648bd4f39705f6a0cf9a9c7ceae2b6865fb1231d7fcb760d6cb980a17ed856b30a1169e38cd5791803201dd21e4d2b947809eadabb374cd6da66277b06f39f7662a3bdede2dd098c0b894117bd88cf4d027a9a86a9752cdd626f6df6750708a74e31b5f45ba90759ff2115e524afd1410ddf4cdda32f645117d77ab0f569a1583bcf820682d780dd8e7fa3306fde1d29a183a82c7533c6a672885bf5d7940c21ae03c756a74452536a80e1fc169ccd66db6317212cb5028acfda8431324da65978aa4b77d377baf69e0b865f85f2ad51453ed98bc03b71c47e34be45462fef7a7ae4c671886f8426264de0beba0f50acce1abec446cf0b0fa3ef30fe08988a981b8cec2b343c12095dde8633ed70f5392cc84a4ea6df041dc55ea70452660057a2a8e66631dcf5ad393f85641c0811c464ab1b43c55bca0e9e83a8b1d61d0cb1c8868304c88e4291aec78d97bc3ba5a6646eb9e3d788ef0f256ca8ddaee9c55897fc48effe9892c0117847d88e85d831fa178a985868cb62add709d81e089c5bbaaddea90a5defc4fac8be13d455a11b88d4341f908c37bd224b6e4eb5df0b35d63ab7dbb4969b6935cf44588c3ba6e4f7c5d58a55d596d0e9e4cdddc33be1efcfb0709c7a41a5e2bf74e86a905b3b5d9aab271ba3f39fb9e1484723c063eefa2d0457f3aec79100a40049c73b338801b70dc2d538ba1b1d8bc333b549a85c98df09655d1a531029f5d87f530807873fe75e15e1d98c9be4588aa4caca2e856127cad08c0bd36bfefba0ed92559fa3bf2a15c21efe3e78a024b01fa0f24479442daff464d788ef0f256ca8dd4134ab72de41d7e5ce11893ac7985727c266505be98ef317e26f5c463a1d6696dbfd98496ae41281c943e0fa5f3490d23b3e01ba62d23fd409ff15ab906d9b52a15b59ca775168eae0f1d3604a55c21c57064c52d54bd101cf04c56cb504b87033569d6db7fdc596f8ba10bed95d1bd67b72aaefdce24e4540c77285ba166c3d6768b78556832416b6ef42e4e43cbb8555678bc7cdbcc56608b8af7e85b065fd96ea96d58bae82671820a7d6d4a63b514e48ed9deb66066f2d028da6fb3b0765749e2c8e75af6337bb2701b44d7e2a14da9121a03b49775f18c6196dbb2dcf6e43b47a148e9d6e6315060dfd71f35b206429ca6255044f6faceb78fe4e8f256e1753b82080c669bd3c395ee7712c7ef618c6196dbb2dcf6e43fff35231042d2e322786ca1355e121f01c3ffdf6cc2136442d273761f83ba6358b5bb4b13f358d59443ffe7374f54eba8111fe77757d8503a88b5c414c7fd6ca777c7db6175ab9749e2c8e75af63373a106cdda5243d14795ec049deea1968ffd09100001682d76e9b3f7ea92b3ed0342c66fad4c271243c395ee7712c7ef618c6196dbb2dcf6e43b47a148e9d6e63f29a2933efa20440a5c53a30f9bbfacf86424c6e3a4c88aeaceb78fe4e8f256e1753b82080c669bd08091bb47b0050d2695ae3874f942c7992bfce3dc5add8b8df1e0eda53ae0ffa1562b81d1abc572f80f61174abc801f12d028da6fb3b0765749e2c8e75af6337c7960a7cf3acac44795ec049deea19689586d1cea1b930a42d028da6fb3b0765749e2c8e75af633751db9271777046ebbb091cd4dadbc191f01c3ffdf6cc21364ac64c783d4c0e2b23153e35dd081bd6dc7dd65f66ae8aad70628e8aa84025b40262b5079e3b755f322786ca1355e121c8106568223c458c2d5405f1b523b40418c6196dbb2dcf6e43b47a148e9d6e634d290cea847ad041facf0428b254efe1ddd28714743b762a43b47a148e9d6e63b26329b3c26f4739c2306cf5542ce752d0469d77588f8659f3f22f31b978168137e638573be32802a04d1ac64805f9506c74df92b18753cd3c395ee7712c7ef618c6196dbb2dcf6e43b47a148e9d6e637f006203ad1cc83592bfce3dc5add8b8df1e0eda53ae0ffa3e8792db9e2d37a017aaaa5e6a47827cdbf957e0239999c648b29bf329420dd0695ae3874f942c7992bfce3dc5add8b8df1e0eda53ae0ffaaeaf6f0ef4e8e5d1c178479568094e889960ca9a681d9018e0abc6719c13d72ef01c3ffdf6cc21364ac64c783d4c0e2b97fbf783e4e452add479d1225ce79f5cdc7dd65f66ae8aaddf1e0eda53ae0ffa36ce3910c9e41fa0a5511659efbb93217a5aee5945ceb6fbf9b3652b1fe5b960fceaa5105b922d0f18ecdb08cf0921e22d028da6fb3b0765749e2c8e75af63375f3a6f49e6855ae4b79be56ec6b574ee538a06ed5ad300b688e6542b3ca5f4697369351e71e97b49fceaa5105b922d0f4af2175a6d9a3acd2d028da6fb3b0765749e2c8e75af6337afb864b3541fccacd522df9560c1da7e29e72e7ff43857a755678bc7cdbcc566fe7fbe046a85681aff0016fbf63075fdc17c7e221afe4d19c1cb4b1a72ebd846a52be129fa06a527936276b4266782b49b9618a6e40174ec3f4a3e98aa9ae2268528e675a2ffe00ff062d73a9c2991aa81e258ff450f1f017909196a3dfdfe9ca28b39c39e847d21", CommonConstants.DECRYPT_KEY));

    /**
     * The private constructor means instances come only from getInstance.
     */
    private ActionPatternParser(){}

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ActionPatternParser getInstance(){
        if (instance == null){
            synchronized (ActionPatternParser.class){
                instance = new ActionPatternParser();
            }
        }

        return instance;
    }

    @Override
    public List<ActionContext> search(String inputContent, String sign) {
        List<ActionContext> actionContexts = new ArrayList<>();
        if (inputContent == null){
            return actionContexts;
        }

        Matcher matcher = pattern.matcher(inputContent);

        // find() resumes after the end of the previous match, so matches never overlap and are
        // reported left to right.
        while (matcher.find()){
            // groupCount is fixed by the pattern, not by this match; groups that did not take part
            // in the match return null and are filtered out below.
            int count = matcher.groupCount();
            for (int i = 1; i <= count; i++){
                String content = matcher.group(i);
                // Skips null, empty and the literal text "null". For example, a match where group
                // 1 is unmatched and group 2 is "12345" yields one context, for group 2 only.
                if (!TextUtils.isEmpty(content) && !TextUtils.equals("null", content)){
                    ActionContext actionContext = new ActionContext();
                    // Type "-6" with priority 2 marks dial entries, as distinct from the "-11"
                    // button entries at priority 1.
                    actionContext.setType("-6");
                    actionContext.setText(content);
                    // start(i) is the offset of this group in inputContent, not of the whole
                    // match, so the span points exactly at the number.
                    actionContext.setStartIndex(matcher.start(i));
                    BaseAction action = new DialAction(actionContext);
                    // The dial number is the same group text that was stored as the context text.
                    action.number = matcher.group(i);
                    actionContext.addAction(action);
                    actionContext.setPriority(2);
                    actionContexts.add(actionContext);
                }
            }
        }

        return actionContexts;
    }

    /**
     * Returns null, empty or whitespace-only input unchanged. Otherwise every match is replaced by
     * one space, so "a" + match + "b" becomes "a b".
     */
    public static String normalize(String inputContent) {
        if (inputContent == null || "".equals(inputContent.trim())){
            return inputContent;
        }
        // Unlike the pattern field, this expression is decrypted on every call, and replaceAll
        // compiles it again each time.
        inputContent = inputContent.replaceAll(CryptoUtil.decryptString("96c7560fe3462fadd6a328fac3b4a992f4b45012648bd4f39705f6a0cf9a9c7ceae2b6865fb1231d7fcb760d6cb980a17ed856b30a1169e38cd5791803201dd21e4d2b947809eadabb374cd6da66277b06f39f7662a3bdede2dd098c0b894117bd88cf4d027a9a86a9752cdd626f6df6750708a74e31b5f45ba90759ff2115e524afd1410ddf4cdda32f645117d77ab0f569a1583bcf820682d780dd8e7fa3306fde1d29a183a82c7533c6a672885bf5d7940c21ae03c756a74452536a80e1fc169ccd66db6317212cb5028acfda8431324da65978aa4b77d377baf69e0b865f85f2ad51453ed98bc03b71c47e34be45462fef7a7ae4c671886f8426264de0beba0f50acce1abec446cf0b0fa3ef30fe08988a981b8cec2b343c12095dde8633ed70f5392cc84a4ea6df041dc55ea70452660057a2a8e66631dcf5ad393f85641c0811c464ab1b43c55bca0e9e83a8b1d61d0cb1c8868304c88e4291aec78d97bc3ba5a6646eb9e3d788ef0f256ca8ddaee9c55897fc48effe9892c0117847d88e85d831fa178a985868cb62add709d81e089c5bbaaddea90a5defc4fac8be13d455a11b88d4341f908c37bd224b6e4eb5df0b35d63ab7dbb4969b6935cf44588c3ba6e4f7c5d58a55d596d0e9e4cdddc33be1efcfb0709c7a41a5e2bf74e86a905b3b5d9aab271ba3f39fb9e1484723c063eefa2d0457f3aec79100a40049c73b338801b70dc2d538ba1b1d8bc333b549a85c98df09655d1a531029f5d87f530807873fe75e15e1d98c9be4588aa4caca2e856127cad08c0bd36bfefba0ed92559fa3bf2a15c21efe3e78a024b01fa0f24479442daff464d788ef0f256ca8dd4134ab72de41d7e5ce11893ac7985727c266505be98ef317e26f5c463a1d6696dbfd98496ae41281c943e0fa5f3490d23b3e01ba62d23fd409ff15ab906d9b52a15b59ca775168eae0f1d3604a55c21c57064c52d54bd101cf04c56cb504b87033569d6db7fdc596f8ba10bed95d1bd67b72aaefdce24e4540c77285ba166c3d6768b78556832416b6ef42e4e43cbb8555678bc7cdbcc56608b8af7e85b065fd96ea96d58bae82671820a7d6d4a63b514e48ed9deb66066f2d028da6fb3b0765749e2c8e75af6337bb2701b44d7e2a14da9121a03b49775f18c6196dbb2dcf6e43b47a148e9d6e6315060dfd71f35b206429ca6255044f6faceb78fe4e8f256e1753b82080c669bd3c395ee7712c7ef618c6196dbb2dcf6e43fff35231042d2e322786ca1355e121f01c3ffdf6cc2136442d273761f83ba6358b5bb4b13f358d59443ffe7374f54eba8111fe77757d8503a88b5c414c7fd6ca777c7db6175ab9749e2c8e75af63373a106cdda5243d14795ec049deea1968ffd09100001682d76e9b3f7ea92b3ed0342c66fad4c271243c395ee7712c7ef618c6196dbb2dcf6e43b47a148e9d6e63f29a2933efa20440a5c53a30f9bbfacf86424c6e3a4c88aeaceb78fe4e8f256e1753b82080c669bd08091bb47b0050d2695ae3874f942c7992bfce3dc5add8b8df1e0eda53ae0ffa1562b81d1abc572f80f61174abc801f12d028da6fb3b0765749e2c8e75af6337c7960a7cf3acac44795ec049deea19689586d1cea1b930a42d028da6fb3b0765749e2c8e75af633751db9271777046ebbb091cd4dadbc191f01c3ffdf6cc21364ac64c783d4c0e2b23153e35dd081bd6dc7dd65f66ae8aad70628e8aa84025b40262b5079e3b755f322786ca1355e121c8106568223c458c2d5405f1b523b40418c6196dbb2dcf6e43b47a148e9d6e634d290cea847ad041facf0428b254efe1ddd28714743b762a43b47a148e9d6e63b26329b3c26f4739c2306cf5542ce752d0469d77588f8659f3f22f31b978168137e638573be32802a04d1ac64805f9506c74df92b18753cd3c395ee7712c7ef618c6196dbb2dcf6e43b47a148e9d6e637f006203ad1cc83592bfce3dc5add8b8df1e0eda53ae0ffa3e8792db9e2d37a017aaaa5e6a47827cdbf957e0239999c648b29bf329420dd0695ae3874f942c7992bfce3dc5add8b8df1e0eda53ae0ffaaeaf6f0ef4e8e5d1c178479568094e889960ca9a681d9018e0abc6719c13d72ef01c3ffdf6cc21364ac64c783d4c0e2b97fbf783e4e452add479d1225ce79f5cdc7dd65f66ae8aaddf1e0eda53ae0ffa36ce3910c9e41fa0a5511659efbb93217a5aee5945ceb6fbf9b3652b1fe5b960fceaa5105b922d0f18ecdb08cf0921e22d028da6fb3b0765749e2c8e75af63375f3a6f49e6855ae4b79be56ec6b574ee538a06ed5ad300b688e6542b3ca5f4697369351e71e97b49fceaa5105b922d0f4af2175a6d9a3acd2d028da6fb3b0765749e2c8e75af6337afb864b3541fccacd522df9560c1da7e29e72e7ff43857a755678bc7cdbcc566fe7fbe046a85681aff0016fbf63075fdc17c7e221afe4d19c1cb4b1a72ebd846a52be129fa06a527936276b4266782b49b9618a6e40174ec3f4a3e98aa9ae2268528e675a2ffe00ff062d73a9c2991aa81e258ff450f1f017909196a3dfdfe9ca28b39c39e847d21", CommonConstants.DECRYPT_KEY), " ");
        return inputContent;
    }
}
