/*
 * Enum with two upload states for a stored object: pending or completed.
 */
package com.veldevel.ocp.core.metadb.repo.storage;

public enum ObjectUploadStatus {
    PENDING,
    COMPLETED
}
