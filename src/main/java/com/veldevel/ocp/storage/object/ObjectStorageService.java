/*
 * Core object storage contract: implementations supply storing from streams and files, deletion by
 * id, download URLs, resources and a non-throwing metadata lookup, while the default methods build
 * uploads, existence checks, throwing lookups and deletion by name on top of those.
 */
package com.veldevel.ocp.storage.object;

import com.veldevel.ocp.storage.object.model.ObjectStorageMeta;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.springframework.core.io.Resource;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

public interface ObjectStorageService {

    default ObjectStorageMeta putRpm(String bucket, String objectName, MultipartFile file) {
        // The object name is passed in the md5 position of putExternalObject.
        return putExternalObject(bucket, objectName, file);
    }

    @SneakyThrows
    default ObjectStorageMeta putExternalObject(String bucket, String md5, MultipartFile source) {
        // SneakyThrows lets the IOException from getInputStream escape unchecked.
        return putInnerObject(bucket, md5, source.getSize(), source.getInputStream());
    }

    ObjectStorageMeta putInnerObject(String bucket, String md5, long length, InputStream inputStream);

    ObjectStorageMeta putObject(long creatorId, String bucket, File file);

    ObjectStorageMeta putOrReplaceObject(long creatorId, String bucket, File file);

    default void deleteObject(String bucket, String objectName) {
        // Resolves the name to an id first, so a missing object throws NoSuchElementException
        // instead of being ignored.
        deleteById(getObjectMeta(bucket, objectName).getId());
    }

    void deleteById(Long id);

    /**
     * rollbackFor widens rollback to checked exceptions as well as runtime ones.
     */
    @Transactional(rollbackFor = Exception.class)
    void batchDeleteByIds(List<Long> ids);

    String getDownloadUrl(String bucket, String objectName);

    Resource loadObjectAsResource(String bucket, String objectName);

    default boolean existsObject(String bucketName, String objectName) {
        return getObjectMetaNonException(bucketName, objectName).isPresent();
    }

    default ObjectStorageMeta getObjectMeta(String bucket, String name) {
        return getObjectMetaNonException(bucket, name).orElseThrow();
    }

    List<ObjectStorageMeta> listAllByBucketAndNameLike(String bucket, String name);

    Optional<ObjectStorageMeta> getObjectMetaNonException(String bucket, String name);
}
