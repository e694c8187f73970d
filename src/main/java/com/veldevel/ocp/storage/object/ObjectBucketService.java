/*
 * Defines bucket administration: create and update both take a CreateBucketRequest, a single
 * lookup takes a name and a bucket string, listing is paged through Spring Data Pageable, and
 * deletion takes the bucket name.
 */
package com.veldevel.ocp.storage.object;

import com.veldevel.ocp.storage.object.model.CreateBucketRequest;
import com.veldevel.ocp.storage.object.model.ObjectStorageBucket;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ObjectBucketService {

    ObjectStorageBucket createBucket(CreateBucketRequest request);

    ObjectStorageBucket updateBucket(CreateBucketRequest request);

    ObjectStorageBucket getBucket(String name, String bucket);

    Page<ObjectStorageBucket> listBucket(Pageable pageable);

    void deleteBucket(String bucket);
}
