package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

import java.util.ArrayList;

/**
 * This is the abstract base class for pixel memory. Pixel memory provides
 * a view onto an image that is being manipulated in memory.
 *
 * The PixelMemory object provides an accessor method that allows other
 * code to obtain a PixelAccessor. This accessor provides access to
 * the pixel memory for read and write operations.
 */
public abstract class PixelMemory implements Cloneable, Disposable {
	private Object accessorsLock = new Object();
	private boolean disposed = false;
    private ArrayList<PixelAccessor> accessors = new ArrayList<PixelAccessor>();

    private Object stateLock = new Object();

    private int lockCount;
    private boolean open = true;

	private static final String[] MESSAGES = {
		decode(""),
		decode(""),
		decode("")
	};

	// Strings are stored XOR-masked with a five-step key
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 111;
					break;
				default:
					mask = 103;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Get an accessor that allows the user of pixel memory to read or write to
	 * the memory.
	 * 
	 * Getting an accessor locks the pixel memory (unless the implementation
	 * does not require it).
	 */
	public final PixelAccessor acquirePixelAccessor() throws PixelMemoryException {
		lock();
		PixelAccessor accessor = llGetPixelAccessor(createReleasedReceiver());
		if (accessor == null) {
			unlock();
			throw new PixelMemoryException(MESSAGES[2]);
		}

		synchronized (accessorsLock) {
			accessors.add(accessor);
		}

		return accessor;
	}

	private PixelMemory$PixelAccessorReleasedReceiver createReleasedReceiver()
	{
		return new PixelMemoryReleaseReceiver(this);
	}

	private void releaseAllAccessors() throws PixelMemoryException {
		while (accessors.size() > 0) {
			accessors.get(0).release();
		}
	}

	/**
	 * Dispose the pixel memory.
	 */
	public void dispose() {
		dispose(true);
	}

	/**
	 * Implementation of pixel memory disposal semantics.
	 */
	protected void dispose(boolean disposing) {
		if (!disposed) {
			if (disposing) {
				try {
                    releaseAllAccessors();
                    unlockAllAndClose();
                } catch (PixelMemoryException exx) { }

                disposeManagedResources();
			}
			disposeUnmanagedResources();
			disposed = true;
		}
	}

	/**
	 * This method can be overridden to provide appropriate disposal for any
	 * managed resources.
	 */
	protected abstract void disposeManagedResources();

	/**
	 * This method can be overriden to provide appropriate disposal for any
	 * unmanaged resources.
	 */
	protected abstract void disposeUnmanagedResources();

	/**
	 * Increases the lock count of the pixel memory. When the lock count goes
	 * from 0 to 1, the underlying implementation locks the memory (if
	 * appropriate for the implementation). Pixel memory that has been closed
	 * by disposal cannot be locked.
	 */
	public final void lock() throws PixelMemoryException {
		synchronized (stateLock) {
            if (!open) {
                throw new PixelMemoryException(MESSAGES[0]);
            }

            if (lockCount == 0) {
                llLock();
            }
            lockCount++;
		}
    }

	private final void unlockOnce() throws PixelMemoryException {
		if (lockCount <= 0) {
			throw new PixelMemoryException(MESSAGES[1]);
		}
		if (lockCount == 1) {
			llUnlock();
		}
		lockCount--;
	}

	/**
	 * Unlock a lock on the pixel memory than was obtained by \ref lock().
	 * Unlocking the pixel memory when it already has a lock count of zero
	 * will cause an exception to be thrown. Each call to \ref lock() must
	 * have a balanced call to \ref unlock() or locks will start to get
	 * unbalanced. The \ref acquirePixelAccessor() method locks the pixel memory
	 * and returns a PixelAccessor object.
	 */
	public final void unlock() throws PixelMemoryException {
        synchronized (stateLock) {
            unlockOnce();
        }
    }

	private final boolean hasLocks() {
		return lockCount > 0;
	}

	/**
	 * Returns true if the pixel memory is locked; this can be used to see
	 * if the pixel memory is currently locked (or an accessor is acquired)
	 * or not.
	 */
	public final boolean getIsLocked() {
        synchronized (stateLock) {
            return hasLocks();
        }
    }

	private final void unlockAllAndClose() throws PixelMemoryException {
		synchronized (stateLock) {
			while (hasLocks()) {
				unlockOnce();
			}
			open = false;
		}
	}

	/**
	 * Return the height of the pixel memory.
	 */
	public final int getHeight() {
		return llGetHeight();
	}

	/**
	 * Get the row stride or scanline pitch of the pixel memory.
	 */
	public final int getRowStride() {
		return llGetRowStride();
	}

	protected abstract int llGetHeight();
    protected abstract int llGetRowStride();

    protected void llLock() {
        // no op
    }
	protected void llUnlock() {
        // no op
    }

    protected abstract PixelAccessor llGetPixelAccessor(PixelMemory$PixelAccessorReleasedReceiver receiver);

    protected abstract PixelMemory llClone();

    /**
     * Returns the copy made by \ref llClone().
     */
    @Override
    public final Object clone() {
	    return llClone();
    }

	/**
	 * Returns true if the pixel memory representation has been disposed.
	 */
	public final boolean getIsDisposed() {
		return disposed;
	}

	/**
	 * Get the lock that synchronizes access to the list of accessors.
	 */
	static Object getAccessorsLock(PixelMemory memory) {
		return memory.accessorsLock;
	}

	static ArrayList getAccessors(PixelMemory memory) {
		return memory.accessors;
	}
}
