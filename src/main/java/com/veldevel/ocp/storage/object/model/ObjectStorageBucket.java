/*
 * Lombok data class holding a bucket's name, bucket key and config, built through its all-args
 * constructor.
 */
package com.veldevel.ocp.storage.object.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ObjectStorageBucket {
    private String name;
    private String bucket;
    private BucketConfig config;
}
