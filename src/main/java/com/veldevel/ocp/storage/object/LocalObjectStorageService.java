/*
 * Extends the general storage contract for local use: registering an externally held object by its
 * size and hashes, storing in-memory byte streams under a creator and object name, either fresh or
 * replacing, and filling in missing sha1 or sha256 digests on existing metadata.
 */
package com.veldevel.ocp.storage.object;

import com.veldevel.ocp.storage.object.model.ObjectStorageMeta;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public interface LocalObjectStorageService extends ObjectStorageService {

    ObjectStorageMeta putExternalObject(String bucket, String md5, long size, String sha1, String sha256);

    ObjectStorageMeta putObject(long creatorId, String bucket, String objectName, long size,
            ByteArrayInputStream inputStream) throws IOException;

    ObjectStorageMeta putOrReplaceObject(long creatorId, String bucket, String objectName, long size,
            ByteArrayInputStream inputStream) throws IOException;

    void backfillSha256IfAbsent(ObjectStorageMeta meta);

    void backfillSha1IfAbsent(ObjectStorageMeta meta);
}
