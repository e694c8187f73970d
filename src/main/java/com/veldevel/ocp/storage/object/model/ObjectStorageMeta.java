/*
 * Metadata record for a stored object, with Lombok-generated accessors, constructors and builder.
 */
package com.veldevel.ocp.storage.object.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.veldevel.ocp.core.metadb.repo.storage.ObjectUploadStatus;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ObjectStorageMeta {
    private Long id;
    private String bucket;
    private Long creatorId;
    private String name;
    /**
     * Primitive, so a builder without totalSize yields 0 rather than null.
     */
    private long totalSize;
    private String sha1;
    private String sha256;
    private OffsetDateTime createTime;
    private String extension;
    /**
     * Jackson omits this and status from serialized JSON.
     */
    @JsonIgnore
    private long blockSplitSize;
    @JsonIgnore
    private ObjectUploadStatus status;
    private String bucketType;
}
