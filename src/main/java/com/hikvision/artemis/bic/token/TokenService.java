package com.hikvision.artemis.bic.token;

/**
 * These implementations return null rather than throwing when a token cannot be created or
 * checked.
 */
public interface TokenService {

    /**
     * Create encryption token.
     * @return encryption token.
     */
    String createAccessToken();

    /**
     * refresh token.
     */
    void refreshAccessToken();

    /**
     * Get encryption token.
     * @return encryption token.
     */
    String getAccesstoken();

    /**
     * verify encryption token.
     * @param token encryption token.
     */
    String verifyAccessToken(String token);

}
