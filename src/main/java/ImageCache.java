/*
 * Loads registered images on demand into a fixed ring of 30 slots with reference counts.
 * register() maps a key to a path and an expected size. loadImage() reuses a cached slot or picks
 * a free one, reads the image and rescales it when its size differs by more than 5 px, while
 * releaseImage() lowers the count. Taking a slot evicts whatever unreferenced image it held, so
 * that entry is read again on its next use. Loading and releasing lock the cache.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	private Slot[] slots;
	private Hashtable entries;
	/**
	 * Index of the slot taken most recently; findFreeSlot() starts its search just after it.
	 */
	private int nextSlot;

	public ImageCache() {
		this.entries = new Hashtable();
		this.nextSlot = 0;
		this.slots = new Slot[30];
		for (int i = 0; i < 30; ++i) {
			this.slots[i] = new Slot();
		}
	}

	public final void register(final String key, final String path, final int width, final int height) {
		this.entries.put(key, new Slot(key, path, width, height));
	}

	public final void unregister(final String key) {
		final Slot slot = (Slot)this.entries.get(key);
		if (slot != null && slot.slotIndex != -1) {
			// Clears the slot so findFreeSlot() treats it as empty and never looks up the removed
			// entry.
			this.slots[slot.slotIndex].refCount = 0;
			this.slots[slot.slotIndex].image = null;
			this.slots[slot.slotIndex].key = null;
		}
		this.entries.remove(key);
	}

	// round-robin search for an unreferenced slot; its previous entry loses the cached image
	private int findFreeSlot() {
		// Example: with nextSlot 29 the search starts at slot 0. If every other slot is
		// referenced, the loop comes back to nextSlot and that slot is returned.
		int index = (this.nextSlot + 1) % this.slots.length;
		while (index != this.nextSlot) {
			if (this.slots[index].refCount != 0) {
				index = (index + 1) % this.slots.length;
			}
			else {
				if (this.slots[index].key != null) {
					((Slot)this.entries.get(this.slots[index].key)).slotIndex = -1;
					break;
				}
				break;
			}
		}
		return this.nextSlot = index;
	}

	public final TiledImage getImage(final String key) {
		// Loads and at once releases, so the caller holds no reference; the image stays cached,
		// but a later load may reuse its slot.
		final TiledImage image = this.loadImage(key);
		this.releaseImage(key);
		return image;
	}

	/**
	 * Loads every registered image once and calls the callback with (0, null) after each one.
	 */
	public final void clearAll(final ResultCallback resultCallback) {
		final Enumeration elements = this.entries.elements();
		while (elements.hasMoreElements()) {
			this.getImage(((Slot)elements.nextElement()).key);
			if (resultCallback != null) {
				resultCallback.consume(0, null);
			}
		}
	}

	private TiledImage loadImage(final String key) {
		synchronized (this) {
			final Slot slot = (Slot)this.entries.get(key);
			// An unknown key yields a blank 30 x 20 image instead of null.
			if (slot == null) {
				System.out.println("Image not added: " + key);
				final TiledImage tiledImage = new TiledImage();
				tiledImage.singleImage = Image.createImage(30, 20);
				return tiledImage;
			}
			if (slot.slotIndex != -1) {
				this.slots[slot.slotIndex].refCount++;
			}
			else {
				try {
					final int freeSlot = this.findFreeSlot();
					this.slots[freeSlot].image = new TiledImage();
					this.slots[freeSlot].image.singleImage = Image.createImage(slot.path);
					boolean needsScale = false;
					// A registered size of 0 skips its check. Example: registered width 40 and a
					// 43 px image need no scaling, but a 50 px image does.
					if (slot.width != 0 && Math.abs(slot.width - this.slots[freeSlot].image.getAvailableWidth()) > 5) {
						needsScale = true;
					}
					if (slot.height != 0 && Math.abs(slot.height - this.slots[freeSlot].image.getTotalHeight()) > 5) {
						needsScale = true;
					}
					if (needsScale) {
						this.slots[freeSlot].image.load(slot.width, slot.height, 1, false, 0, 0);
					}
					this.slots[freeSlot].key = slot.key;
					this.slots[freeSlot].path = slot.path;
					this.slots[freeSlot].refCount = 1;
					slot.slotIndex = freeSlot;
				}
				catch (IOException ex) {
					// A failed read returns null; the entry keeps slotIndex -1, so the next load
					// tries again.
					System.out.println("FAILED TO LOAD " + ((Slot)this.entries.get(key)).path);
					return null;
				}
			}
			return this.slots[slot.slotIndex].image;
		}
	}

	private void releaseImage(final String key) {
		synchronized (this) {
			final Slot slot = (Slot)this.entries.get(key);
			if (slot == null || slot.slotIndex == -1) {
				System.out.println("Tried to release uncached image: " + key);
			}
			else if (this.slots[slot.slotIndex].refCount > 0) {
				this.slots[slot.slotIndex].refCount--;
			}
			else {
				System.out.println("Trying to free image with zero refs:" + key);
				final Throwable trace = new Throwable();
				trace.printStackTrace();
			}
		}
	}

	/**
	 * Serves both as a registry entry (key, path, expected size, slotIndex) and as a cache slot
	 * (key, path, image, refCount).
	 */
	private static final class Slot {
		public String key;
		public String path;
		public int slotIndex;
		public int refCount;
		public int width;
		public int height;
		public TiledImage image;

		Slot() {
			this.key = null;
			this.path = null;
			this.slotIndex = -1;
			this.width = 0;
			this.height = 0;
			this.refCount = 0;
		}

		Slot(final String key, final String path, final int width, final int height) {
			this.key = key;
			this.path = path;
			this.slotIndex = -1;
			this.width = width;
			this.height = height;
			this.refCount = 0;
		}
	}
}
