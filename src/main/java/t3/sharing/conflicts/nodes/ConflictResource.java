/*
 * Wraps a SyncResource as a node of the conflict tree. It adds itself to its parent folder's child
 * list when built. It always offers its record through a future, which is completed at once when
 * no loading future is given.
 */
package t3.sharing.conflicts.nodes;

import java.util.concurrent.CompletableFuture;

import app.sharing.conflicts.SyncResource;
import t3.sharing.ResourceMetadata;
import t3.sharing.ResourceRecord;

/**
 * A resource in a copy conflict, in its folder; its record may still be loading.
 */
public class ConflictResource extends ConflictFolder {

	private final SyncResource syncResource;
	private final CompletableFuture<ResourceRecord> recordFuture;
	private final ConflictFolder parentFolder;

	/** recordFuture: the record being loaded, or null when the resource holds it. */
	public ConflictResource(final SyncResource syncResource, final CompletableFuture<ResourceRecord> recordFuture,
			final ConflictFolder parentFolder) {
		super(syncResource.getName());
		this.syncResource = syncResource;
		// getRecordFuture never returns null: a null argument is replaced by a future that already
		// holds syncResource.getRecord(), which may itself be null.
		this.recordFuture = recordFuture != null ? recordFuture : CompletableFuture.completedFuture(syncResource.getRecord());
		this.parentFolder = parentFolder;
		if (parentFolder != null) {
			// Building the same resource twice with one parent lists it twice.
			parentFolder.getChildResources().add(this);
		}
	}

	@Override
	public boolean isFolder() {
		// Unlike ConflictFolder, which always answers true, a resource counts as a folder only
		// when its record is present and is a folder; a missing record makes it a leaf.
		return syncResource.getRecord() != null && syncResource.getRecord().isFolder();
	}

	public String getUuid() {
		return String.valueOf(syncResource.getUuid());
	}

	public ConflictFolder getParentFolder() {
		return parentFolder;
	}

	public ResourceMetadata getMetadata() {
		return syncResource.getMetadata();
	}

	public SyncResource getSyncResource() {
		return syncResource;
	}

	public CompletableFuture<ResourceRecord> getRecordFuture() {
		return recordFuture;
	}
}
