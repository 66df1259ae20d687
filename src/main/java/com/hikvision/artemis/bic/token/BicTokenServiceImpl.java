/*
 * Issues and checks tokens through the Authentication library, Base64-encoding the bytes it
 * produces. createAccessToken makes a new token on each call. getAccesstoken caches one token
 * under a fixed key until it expires or refreshAccessToken drops it. Failures are logged and
 * returned as null.
 */
package com.hikvision.artemis.bic.token;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.hikvision.hik.crypt.Authentication;
import com.hikvision.hik.crypt.CryptErrorException;
import com.hikvision.hik.crypt.util.Base64Utils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BicTokenServiceImpl implements TokenService {

    private static final Logger log = LoggerFactory.getLogger(BicTokenServiceImpl.class);

    private Cache<String, String> cache;

    public BicTokenServiceImpl(Long expireTime){
        // A cached token expires expireTime seconds after it is written, so 300 gives five
        // minutes. Only one key is ever used, so the 1000-entry limit is never reached.
        cache = CacheBuilder.newBuilder().maximumSize(1000).expireAfterWrite(expireTime, TimeUnit.SECONDS).recordStats().build();
    }

    @Override
    public String createAccessToken() {
        try {
            // Not cached: every call requests and encodes a new token.
            return Base64Utils.encodeBase64String(Authentication.identifyApply(null),false);
        } catch (CryptErrorException e) {
            log.error("Create access token failed!",e);
            return null;
        }
    }

    @Override
    public void refreshAccessToken() {
        // Drops the cached token, so the next getAccesstoken call loads a fresh one.
        cache.invalidate("extoken");
    }

    @Override
    public String getAccesstoken() {
        try {
            // The loader runs only on a cache miss. A checked exception from it arrives as
            // ExecutionException, so the call returns null and nothing is cached.
            return  cache.get("extoken",()->{
                return Base64Utils.encodeBase64String(Authentication.identifyApplyEx(null),false);
            });
        } catch (ExecutionException e) {
            log.error("Get access token failed!",e);
            return null;
        }
    }

    @Override
    public String verifyAccessToken(String token) {
        try {
            // Returns whatever identifyCheck gives for the decoded bytes, or null when it throws
            // CryptErrorException.
            return  Authentication.identifyCheck(Base64Utils.decodeBase64(token),null);
        } catch (CryptErrorException e) {
            log.error("vefifyAccessToken failed",e);
        }
        return null;
    }
}
