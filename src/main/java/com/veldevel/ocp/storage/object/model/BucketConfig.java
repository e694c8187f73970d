/*
 * Holds a bucket's upload and download URL prefixes and access credentials.
 */
package com.veldevel.ocp.storage.object.model;

import lombok.Data;

@Data
public class BucketConfig {
    private String uploadUrlPrefix;
    private String downloadUrlPrefix;
    private String accessKeyId;
    private String accessKeySecret;
}
