/*
 * Keeps object metadata, object bytes and bucket definitions in three in-memory sorted concurrent
 * maps, with metadata and bytes keyed by the same generated id. Each put variant reads its input
 * fully into a byte array and calls put. put enforces one object per bucket and name, saves the
 * metadata, stores the bytes, then fills in missing digests from those bytes. putExternalObject
 * records PENDING metadata only and stores no bytes. Buckets live in their own map, keyed by
 * bucket key, and are looked up only for download URLs and bucket operations.
 */
package com.veldevel.ocp.storage.object;

import com.veldevel.ocp.core.metadb.repo.storage.ObjectUploadStatus;
import com.veldevel.ocp.storage.object.model.CreateBucketRequest;
import com.veldevel.ocp.storage.object.model.ObjectStorageBucket;
import com.veldevel.ocp.storage.object.model.ObjectStorageMeta;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.util.StringUtils;

public class LocalObjectStorageServiceImpl implements LocalObjectStorageService, ObjectBucketService {

    private final Map<Long, ObjectStorageMeta> metas = new ConcurrentSkipListMap<>();
    private final Map<Long, byte[]> contents = new ConcurrentSkipListMap<>();
    private final Map<String, ObjectStorageBucket> buckets = new ConcurrentSkipListMap<>();
    /**
     * Last id handed out; it changes only inside synchronized save, so ids start at 1 and rise by
     * one per saved object.
     */
    private long lastId;

    @Override
    public ObjectStorageMeta putExternalObject(String bucket, String md5, long size, String sha1, String sha256) {
        // Metadata only, named by the md5 and marked PENDING; no entry is added to contents for
        // this id.
        return save(ObjectStorageMeta.builder().bucket(bucket).name(md5).totalSize(size).sha1(sha1).sha256(sha256)
                .status(ObjectUploadStatus.PENDING).build());
    }

    @Override
    @SneakyThrows
    public ObjectStorageMeta putInnerObject(String bucket, String md5, long length, InputStream inputStream) {
        // creatorId stays null; the given length is stored as the size and is not checked against
        // the bytes read.
        return put(null, bucket, md5, length, inputStream.readAllBytes(), false);
    }

    @Override
    @SneakyThrows
    public ObjectStorageMeta putObject(long creatorId, String bucket, File file) {
        // The object is named by the file's own name, and its size comes from file.length().
        return put(creatorId, bucket, file.getName(), file.length(), Files.readAllBytes(file.toPath()), false);
    }

    @Override
    @SneakyThrows
    public ObjectStorageMeta putOrReplaceObject(long creatorId, String bucket, File file) {
        return put(creatorId, bucket, file.getName(), file.length(), Files.readAllBytes(file.toPath()), true);
    }

    @Override
    public ObjectStorageMeta putObject(long creatorId, String bucket, String objectName, long size,
            ByteArrayInputStream inputStream) {
        return put(creatorId, bucket, objectName, size, inputStream.readAllBytes(), false);
    }

    @Override
    public ObjectStorageMeta putOrReplaceObject(long creatorId, String bucket, String objectName, long size,
            ByteArrayInputStream inputStream) {
        return put(creatorId, bucket, objectName, size, inputStream.readAllBytes(), true);
    }

    private ObjectStorageMeta put(Long creatorId, String bucket, String name, long size, byte[] content,
            boolean replace) {
        // Finds an existing object by linear scan; without replace it throws, with replace the old
        // metadata and bytes are removed first, so the new object gets a fresh id.
        getObjectMetaNonException(bucket, name).ifPresent(old -> {
            if (!replace) {
                throw new IllegalStateException("Object exists: " + name);
            }
            deleteById(old.getId());
        });
        // Extension is taken from the object name, e.g. "a.rpm" gives "rpm".
        ObjectStorageMeta meta = save(ObjectStorageMeta.builder().bucket(bucket).name(name).creatorId(creatorId)
                .totalSize(size).extension(StringUtils.getFilenameExtension(name))
                .status(ObjectUploadStatus.COMPLETED).build());
        // Bytes must be stored before the backfills, which look them up in contents by the new id.
        contents.put(meta.getId(), content);
        backfillSha1IfAbsent(meta);
        backfillSha256IfAbsent(meta);
        return meta;
    }

    /**
     * Synchronized so that incrementing lastId and inserting the metadata happen together across
     * threads; any id already on meta is overwritten.
     */
    private synchronized ObjectStorageMeta save(ObjectStorageMeta meta) {
        meta.setId(++lastId);
        meta.setCreateTime(OffsetDateTime.now());
        metas.put(meta.getId(), meta);
        return meta;
    }

    @Override
    public void backfillSha256IfAbsent(ObjectStorageMeta meta) {
        if (meta.getSha256() == null) {
            // Computed only when no digest was supplied, hashing the bytes stored under this
            // object's id.
            meta.setSha256(DigestUtils.sha256Hex(contents.get(meta.getId())));
        }
    }

    @Override
    public void backfillSha1IfAbsent(ObjectStorageMeta meta) {
        if (meta.getSha1() == null) {
            meta.setSha1(DigestUtils.sha1Hex(contents.get(meta.getId())));
        }
    }

    @Override
    public void deleteById(Long id) {
        // The metadata decides existence; the bytes are removed only after the metadata removal
        // succeeds.
        if (metas.remove(id) == null) {
            throw new NoSuchElementException("No object: " + id);
        }
        contents.remove(id);
    }

    @Override
    public void batchDeleteByIds(List<Long> ids) {
        // Checked up front so that a missing id deletes nothing: [1, 99] with only 1 present
        // throws and leaves 1 in place. A duplicated id passes this check, but its second delete
        // throws after the first delete has already happened.
        if (!metas.keySet().containsAll(ids)) {
            throw new NoSuchElementException("No object among: " + ids);
        }
        ids.forEach(this::deleteById);
    }

    @Override
    public String getDownloadUrl(String bucket, String objectName) {
        // orElseThrow throws NoSuchElementException for an unknown bucket; otherwise the result is
        // the prefix, "/" and the name.
        return Optional.ofNullable(buckets.get(bucket)).orElseThrow().getConfig().getDownloadUrlPrefix() + "/"
                + objectName;
    }

    @Override
    public Resource loadObjectAsResource(String bucket, String objectName) {
        // Resolves the id from bucket and name, then wraps the stored bytes for that id.
        return new ByteArrayResource(contents.get(getObjectMeta(bucket, objectName).getId()));
    }

    @Override
    public List<ObjectStorageMeta> listAllByBucketAndNameLike(String bucket, String name) {
        // Turns an SQL LIKE pattern into a regex: the whole text is quoted literally, each %
        // closes the quote for ".*" and each _ for a single ".". E.g. "%.rpm" matches "a.rpm",
        // because matches() requires a full-name match.
        Pattern pattern = Pattern.compile(Pattern.quote(name).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
        return metas.values().stream()
                .filter(meta -> bucket.equals(meta.getBucket()) && pattern.matcher(meta.getName()).matches()).toList();
    }

    @Override
    public Optional<ObjectStorageMeta> getObjectMetaNonException(String bucket, String name) {
        // The metas map is sorted by id, so when names repeat the first match is the lowest id.
        return metas.values().stream()
                .filter(meta -> bucket.equals(meta.getBucket()) && name.equals(meta.getName())).findFirst();
    }

    @Override
    public ObjectStorageBucket createBucket(CreateBucketRequest request) {
        // Rejects a duplicate key, then reuses updateBucket for the insert.
        if (buckets.containsKey(request.getBucket())) {
            throw new IllegalStateException("Bucket exists: " + request.getBucket());
        }
        return updateBucket(request);
    }

    @Override
    public ObjectStorageBucket updateBucket(CreateBucketRequest request) {
        // Builds a fresh bucket and puts it under its key, replacing any existing entry without
        // checking.
        ObjectStorageBucket bucket = new ObjectStorageBucket(request.getName(), request.getBucket(),
                request.getConfig());
        buckets.put(bucket.getBucket(), bucket);
        return bucket;
    }

    @Override
    public ObjectStorageBucket getBucket(String name, String bucket) {
        // Throws NoSuchElementException if the key is absent or the stored bucket's name differs
        // from the one given.
        return Optional.ofNullable(buckets.get(bucket)).filter(found -> found.getName().equals(name)).orElseThrow();
    }

    @Override
    public Page<ObjectStorageBucket> listBucket(Pageable pageable) {
        // Slices the key-ordered buckets by offset and page size; the total passed to the page is
        // the full bucket count.
        return new PageImpl<>(buckets.values().stream().skip(pageable.getOffset()).limit(pageable.getPageSize())
                .toList(), pageable, buckets.size());
    }

    @Override
    public void deleteBucket(String bucket) {
        // Removing an unknown key does nothing, and objects filed under the bucket are left in
        // place.
        buckets.remove(bucket);
    }
}
