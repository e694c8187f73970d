/*
 * Mutable Lombok holder of the name, bucket key and config for creating or updating a bucket.
 */
package com.veldevel.ocp.storage.object.model;

import lombok.Data;

@Data
public class CreateBucketRequest {
    private String name;
    private String bucket;
    private BucketConfig config;
}
