/*
 * Holds at most one MinioClient: connect replaces it, disconnect drops the reference, and
 * isConnected only checks that one exists, not that the server is reachable.
 */
package com.hikvision.artemis.portal.common;

import io.minio.MinioClient;
import io.minio.errors.InvalidEndpointException;
import io.minio.errors.InvalidPortException;

public class MinioClientFactory {
    private MinioClient minioClient;

    public boolean isConnected() {
        return minioClient != null;
    }

    /**
     * Null before connect and after disconnect.
     */
    public MinioClient getClient() {
        return minioClient;
    }

    public void connect(String endpoint, String accessKey, String secretKey)
        throws InvalidPortException, InvalidEndpointException {
        minioClient = new MinioClient(endpoint, accessKey, secretKey);
    }

    public void disconnect() {
        minioClient = null;
    }
}
