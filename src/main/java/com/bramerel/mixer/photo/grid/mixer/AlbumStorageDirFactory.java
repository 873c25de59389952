/*
 * Abstract contract whose implementations return an album's storage directory.
 */
package com.bramerel.mixer.photo.grid.mixer;

import java.io.File;

abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
