/*
 * Gives the OSS SDK a federation token built from a fixed access key, secret, security token and
 * expiry string. Each getFederationToken call makes a new token from the same values and converts
 * the expiry with CloudManager.parseDate every time.
 */
package com.syteza.fss.file;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

class FixedTokenCredentialProvider extends OSSFederationCredentialProvider
{

    final CloudManager manager;

    final String ak;

    final String expireTime;

    final String securityToken;

    final String sk;

    FixedTokenCredentialProvider(CloudManager manager, String ak, String sk, String securityToken, String expireTime)
    {
        super();
        this.manager = manager;
        this.ak = ak;
        this.sk = sk;
        this.securityToken = securityToken;
        this.expireTime = expireTime;
    }
    @Override
    public OSSFederationToken getFederationToken()
    {
        Log.d("Fss", "getFederationToken");
        // The fields are final, so every call returns a token with the same values and the same
        // expiry.
        return new OSSFederationToken(ak, sk, securityToken, CloudManager.parseDate(expireTime).longValue());
    }

}
