/*
 * Request body describing an external object by size and checksums, with OpenAPI schema
 * descriptions and bean validation.
 */
package com.veldevel.ocp.storage.object.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

@Data
@Schema(description = "创建外部存储对象")
@Validated
public class CreateExternalObjectStorageRequest {

    @Schema(description = "文件大小")
    @NotNull(message = "{error.common.field.value.not.null}")
    private Long size;

    /**
     * Only size carries a constraint; no annotation here enforces the sha1-or-sha256 rule.
     */
    @Schema(description = "文件的 sha1 校验（兼容保留，与 sha256 至少一个非空）")
    private String sha1;

    @Schema(description = "文件的 sha256 校验（推荐，与 sha1 至少一个非空）")
    private String sha256;
}
