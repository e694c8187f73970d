package com.veldevel.ocp.storage.object;

import com.veldevel.ocp.storage.object.model.ObjectStorageMeta;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import org.springframework.core.io.Resource;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

public interface ObjectStorageService {

    /**
     * RPM uploads use the external-object path, with objectName passed as the md5 argument.
     */
    default ObjectStorageMeta putRpm(String bucket, String objectName, MultipartFile file) {
        return putExternalObject(bucket, objectName, file);
    }

    ObjectStorageMeta putExternalObject(String bucket, String md5, MultipartFile source);

    ObjectStorageMeta putInnerObject(String bucket, String md5, long length, InputStream inputStream);

    ObjectStorageMeta putObject(long creatorId, String bucket, File file);

    ObjectStorageMeta putOrReplaceObject(long creatorId, String bucket, File file);

    void deleteObject(String bucket, String objectName);

    void deleteById(Long id);

    /**
     * rollbackFor = Exception.class rolls the batch back on checked exceptions too, not just
     * unchecked ones.
     */
    @Transactional(rollbackFor = Exception.class)
    void batchDeleteByIds(List<Long> ids);

    String getDownloadUrl(String bucket, String objectName);

    Resource loadObjectAsResource(String bucket, String objectName);

    boolean existsObject(String bucketName, String objectName);

    ObjectStorageMeta getObjectMeta(String bucket, String name);

    List<ObjectStorageMeta> listAllByBucketAndNameLike(String bucket, String name);

    /**
     * Returns Optional, unlike getObjectMeta, which returns the meta directly.
     */
    Optional<ObjectStorageMeta> getObjectMetaNonException(String bucket, String name);
}
