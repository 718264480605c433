package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * Supplies an OSS federation token built from the key pair, security token and expiry given at
 * construction.
 */
class FixedTokenCredentialProvider extends OSSFederationCredentialProvider
{

    final CloudManager this$0;

    final String ak;

    final String expireTime;

    final String securityToken;

    final String sk;

    FixedTokenCredentialProvider(CloudManager cloudmanager, String s, String s1, String s2, String s3)
    {
        super();
        this.this$0 = cloudmanager;
        this.ak = s;
        this.sk = s1;
        this.securityToken = s2;
        this.expireTime = s3;
    }
    @Override
    public OSSFederationToken getFederationToken()
    {
        OSSFederationToken token = null;
        Log.d("Fss", "getFederationToken");
        // Rebuilt from the same fixed values on every call. The expiry string is converted by
        // CloudManager.parseDate.
        token = new OSSFederationToken(ak, sk, securityToken, CloudManager.parseDate(expireTime).longValue());
        return token;
    }

}
