package com.mivorio.dev771023.app934701;

/**
 * Told when a tile of the photo grid is tapped, with the tile's adapter position.
 */
public interface ItemClickListener {
    void openPhoto(int index);
}
