import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Represents an image drawn across multiple tiles
 * 
 */
public final class TiledImage extends UiComponent {
	public Image[] tiles;
	public boolean ready = true;
	public int tileCount, rows, columns;
	public int tileSize = 4;
	public Image singleImage;
	private Object lock = new Object();
	/**
	 * The *Active flags start as copies of the configured flags, and resetState copies them back
	 * again.
	 */
	public boolean rightAligned = false, centerAligned = false, fullScroll = false, rightAlignedActive = rightAligned, centerAlignedActive = centerAligned, fullScrollActive = fullScroll;
	public int baseOffset = 0;
	public int currentBaseOffset = baseOffset;

	/**
	 * Copies the other image's tile layout and pixels into new Image objects. It does not touch
	 * alignment flags, padding or the lock.
	 */
	public final void copyFrom(TiledImage other) {
		if (other.tiles != null) {
			tileCount = other.tileCount;
			rows = other.rows;
			columns = other.columns;
			// The array is sized from the other image's columns * rows but filled up to
			// other.tiles.length.
			tiles = new Image[columns * rows];
			for (int i = 0; i < other.tiles.length; i++) {
				tiles[i] = Image.createImage(other.tiles[i]);
			}
		} else {
			tiles = null;
		}
		if (other.singleImage != null) {
			singleImage = Image.createImage(other.singleImage);
		} else {
			singleImage = null;
		}
	}

	/**
	 * When masked, the pixels come from renderMask, which takes no scan length; scanLength is used
	 * only by the plain getRGB path.
	 */
	private static int[] readPixels(int[] buffer, Image image, int offset, int scanLength, int x, int y, int width, int height, boolean masked) {
		if (masked) {
			buffer = renderMask(buffer, image, offset, x, y, width, height);
		} else {
			image.getRGB(buffer, offset, scanLength, x, y, width, height);
		}
		return buffer;
	}

	/**
	 * Restores the active flags and padding to their configured values and zeroes the layout
	 * counts. The tiles and singleImage references are left as they are.
	 */
	public final void resetState() {
		super.resetState();
		currentBaseOffset = baseOffset;
		rightAlignedActive = rightAligned;
		centerAlignedActive = centerAligned;
		fullScrollActive = fullScroll;
		tileCount = 0;
		rows = 0;
		columns = 0;
	}

	/**
	 * Scales the given image into tiles.
	 * 
	 * @param width
	 *            Width (0 will adjust proportionately to height)
	 * @param height
	 *            Height (0 will adjust proportionately to width)
	 * @param mode
	 *            Scaling mode: 0=nearest neighbour, any other value=area averaging
	 * @param masked
	 *            Whether the image should have a transparent mask on it
	 * @param makeTransparentX
	 *            X coordinate of the pixel checked for transparency
	 * @param makeTransparentY
	 *            Y coordinate of the pixel checked for transparency
	 */
	private void loadScaled(Image image, int width, int height, int mode, boolean masked, int makeTransparentX, int makeTransparentY) throws OutOfMemoryError {
		build(false, image, 0, 0, width, height, mode, masked, makeTransparentX, makeTransparentY);
	}

	/**
	 * Scales the given image or tiles into new tiles.
	 * 
	 * @param tiled
	 *            Whether the source is an array of tiles instead of a single image
	 * @param source
	 *            Tiles or single image
	 * @param srcCols
	 *            Number of columns in tiles
	 * @param srcRows
	 *            Number of rows in tiles
	 * @param width
	 *            Width (0 will adjust proportionately to height)
	 * @param height
	 *            Height (0 will adjust proportionately to width)
	 * @param mode
	 *            Scaling mode: 0=nearest neighbour, any other value=area averaging
	 * @param masked
	 *            Whether the image should have a transparent mask on it
	 * @param makeTransparentX
	 *            X coordinate of the pixel checked for transparency
	 * @param makeTransparentY
	 *            Y coordinate of the pixel checked for transparency
	 */
	private void build(boolean tiled, Object source, int srcCols, int srcRows, int width, int height, int mode, boolean masked, int makeTransparentX,
			int makeTransparentY) throws OutOfMemoryError {
		// On platform names containing both NOKIA and 6630, a single source larger than 252x80 is
		// not scaled. It becomes the only tile, unchanged, and singleImage keeps its reference.
		if (!tiled && GameMidlet.platformName.toUpperCase().indexOf("NOKIA") > -1 && GameMidlet.platformName.indexOf("6630") > -1 && (((Image) source).getWidth() > 252 || ((Image) source).getHeight() > 80)) {
			tiles = new Image[] { ((Image) source) };
			tileCount = 1;
			columns = 1;
			rows = 1;
			return;
		}
		try {
			// The temporary instance wraps the source so that its getAvailableWidth and
			// getTotalHeight can measure it, whether it is one image or a tile grid.
			final TiledImage scaledImage = new TiledImage();
			if (!tiled) {
				scaledImage.singleImage = ((Image) source);
			} else {
				scaledImage.tiles = (Image[]) source;
				scaledImage.columns = srcCols;
				scaledImage.rows = srcRows;
			}
			final int sourceWidth = scaledImage.getAvailableWidth();
			final int sourceHeight = scaledImage.getTotalHeight();
			if (width == 0) {
				// Fixed point with 13 fraction bits. Source 200x100 and height 50: 8192*200/100 =
				// 16384, and (50*16384)>>13 = 100.
				final int scaleMultiplierX = (1 << 13) * sourceWidth / sourceHeight;
				width = (height * scaleMultiplierX) >> 13;
			} else if (height == 0) {
				final int scaleMultiplierY = (1 << 13) * sourceHeight / sourceWidth;
				height = (width * scaleMultiplierY) >> 13;
			}
			// If the requested size equals the current size, the method returns and the tiles stay
			// as they are.
			if (height == sourceHeight && sourceWidth == width) {
				return;
			}
			// The counts are worked out in these locals and reach the fields together with the new
			// tiles, under the lock that draw holds.
			int columns, rows, tileCount;
			// Calculate number of columns
			int finalColumnWidth = width;
			// Targets are cut into 32 px tiles, and the last column takes the remainder. Width
			// 100: 100>>5 = 3, plus one for the 4 px left over, gives 4 columns with the last one
			// 4 px wide. Width 64 gives 2 full columns. A width of 32 or less gives a single
			// column.
			if (width > 32) {
				columns = width >> 5;
				if (width % 32 != 0) {
					++columns;
				}
				// Last tile
				finalColumnWidth = width - ((columns - 1) << 5);
			} else {
				columns = 1;
			}
			// Calculate number of rows
			int finalRowHeight = height;
			// Rows follow the same 32 px rule as columns.
			if (height > 32) {
				rows = height >> 5;
				if (height % 32 != 0) {
					++rows;
				}
				// Last tile
				finalRowHeight = height - ((rows - 1) << 5);
			} else {
				rows = 1;
			}
			// Set maximum tiles
			tileCount = columns * rows;
			// At least one tile
			if (tileCount < 1) {
				tileCount = 1;
			}
			// Calculate scaling values
			int multiplier = 5;
			// A shift of 5 means the step is measured per 32 px target tile. Source 200 scaled to
			// width 100: (200<<5)/100 = 64 source pixels per tile.
			int multiplyX = ((sourceWidth << multiplier) / width);
			int multiplyY = ((sourceHeight << multiplier) / height);
			// Index of the next tile
			int tile = 0;
			// Row-major order: the tile at column i, row j is stored at j * columns + i.
			Image[] imageBuffer = new Image[columns * rows];
			// Loop through:
			int tileWidth = 0, tileHeight = 0, i = 0;
			int x = 0, y = 0;
			int currentHeight = 0, currentWidth = 0;
			// Go through each row
			for (int j = 0; j < rows; j++) {
				// Only the last row is shorter than 32. Every other row's tile height is 1 <<
				// multiplier.
				tileHeight = (j == (rows - 1)) ? finalRowHeight : (1 << multiplier);
				// Source top of tile row j. With source height 100 and target height 50, row 1
				// starts at (1*100<<5)/50 = 64.
				y = ((j * sourceHeight) << multiplier) / height;
				// Go through each column
				for (i = 0; i < columns; i++) {
					// Calculate tile size and source coordinates
					tileWidth = (i == (columns - 1)) ? finalColumnWidth : (1 << multiplier);
					x = ((i * sourceWidth) << multiplier) / width;
					// Source tile size:
					currentHeight = multiplyY;
					currentWidth = multiplyX;
					// The last column and last row take all remaining source pixels, so rounding
					// in the step never leaves an edge unread.
					if (i == columns - 1 && j == rows - 1) {
						currentHeight = sourceHeight - y;
						currentWidth = sourceWidth - x;
					} else if (i == columns - 1) {
						currentWidth = sourceWidth - x;
					} else if (j == rows - 1) {
						currentHeight = sourceHeight - y;
					}
					// Scale tile:
					imageBuffer[tile] = scaleImage(tiled, source, srcCols, srcRows, x, y, currentWidth, currentHeight, tileWidth, tileHeight, mode, masked, makeTransparentX, makeTransparentY);
					tile++;
				}
			}
			// finished
			synchronized (lock) {
				// The swap happens under the same lock that draw holds, so draw never sees the
				// array while it is being replaced.
				ready = false;
				tiles = null;
				tiles = imageBuffer;
				this.columns = columns;
				this.rows = rows;
				this.tileCount = tileCount;
				ready = true;
			}
			// Clearing singleImage makes draw and paint use the new tiles.
			singleImage = null;
			// In the tiled case the temporary shares the previous tile array and nulls its
			// entries. It must therefore run only after this.tiles points at the new array.
			scaledImage.release();
			if (container != null)
				container.refresh();
		} catch (Error e) {
			// Errors, including OutOfMemoryError, are rethrown. Any other exception is dropped. In
			// both cases the previous tiles and their counts stay in place, because the swap
			// happens last.
			final String text = "OutOfMemory= + " + e;
			throw e;
		} catch (Exception e) {
			final String text = "Exception: " + e;
		}
	}

	/**
	 * @return Sum of the heights of the tiles in the first column
	 */
	private int getTilesHeight() {
		// Sums down the first column. Only the last row can be shorter, so this equals the full
		// height.
		if (tiles != null) {
			int output = 0;
			for (int i = 0; i < rows; i++) {
				output += (tiles[i * columns].getHeight());
			}
			return output;
		}
		return 0;
	}

	/**
	 * @return Width of all tiles.
	 */
	private int getTilesWidth() {
		// Sums across the first row, which is the full width for the same reason.
		if (tiles != null) {
			int imageWidth = 0;
			for (int i = 0; i < columns; i++) {
				imageWidth += tiles[i].getWidth();
			}
			return imageWidth;
		}
		return 0;
	}

	/**
	 * Releases memory used by the image
	 */
	private void release() {
		// Nulls each entry before dropping the array. Any other holder of this array therefore
		// sees empty slots too.
		if (tiles != null) {
			for (int i = 0; i < tiles.length; i++) {
				tiles[i] = null;
			}
			tiles = null;
		}
		singleImage = null;
		resetState();
	}

	private void drawAligned(final Graphics g, final int scrollOffset, final int top, final int anchor) {
		if (ready) {
			// Anchors horizontally on the middle of the screen, excluding the scroll bar when the
			// container shows one. The anchor decides which edge sits at that point.
			draw(g, (GameMidlet.screenWidth - ((container.scrollable) ? GameMidlet.scrollBarWidth : 0)) / 2, contentY + top - scrollOffset, anchor);
		}
	}

	/**
	 * Draws this image on the specified graphics context at the specified coordinates and anchor
	 * 
	 * @param g
	 *            Graphics context
	 * @param x
	 *            X coordinate
	 * @param y
	 *            Y coordinate
	 * @param anchor
	 *            Anchor
	 */
	public final void draw(final Graphics g, int x, int y, final int anchor) {
		// Requires rows and columns to match the tiles array; each tile is drawn at index j *
		// columns + i.
		int rowStart = 0;
		int tileWidth = 0, tileHeight = 0;
		synchronized (lock) {
			if (tiles != null) {
				// Vertical alignment
				if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
					y = y - (getTilesHeight());
				} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
					y = y - ((getTilesHeight()) / 2);
				}
				// Horizontal alignment
				if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
					x = x - (getTilesWidth());
				} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
					x = x - ((getTilesWidth()) / 2);
				}
				// Store widths and heights of tiles
				tileWidth = tiles[0].getWidth();
				tileHeight = tiles[0].getHeight();
				// Draw tiles:
				for (int j = 0; j < rows; j++) {
					// The first tile's size is used as the stride. This is correct because only
					// the last row and column are smaller and nothing follows them.
					rowStart = j * columns;
					for (int i = 0; i < columns; i++) {
						g.drawImage(tiles[i + rowStart], x + tileWidth * i, y + tileHeight * j, Graphics.TOP | Graphics.LEFT);
					}
				}
			} else if (singleImage != null) {
				// A single image is passed to drawImage with the caller's anchor unchanged. The
				// tile path instead shifts x and y itself and draws with TOP | LEFT.
				g.drawImage(singleImage, x, y, anchor);
			}
		}
	}

	public final int getTotalHeight() {
		if (tiles != null) {
			// Reported height includes currentBaseOffset, but draw does not add it.
			return getTilesHeight() + currentBaseOffset;
		} else if (singleImage != null) {
			return singleImage.getHeight() + currentBaseOffset;
		}
		return 0;
	}

	public final int getAvailableWidth() {
		if (tiles != null) {
			return getTilesWidth() + currentMarginRight;
		} else if (singleImage != null) {
			return singleImage.getWidth() + currentMarginRight;
		} else {
			return 0;
		}
	}

	/**
	 * The tile path anchors on the screen middle through drawAligned. The single image path uses
	 * screenWidth, contentX or the screen centre, depending on the active flags.
	 */
	public final void paint(final Graphics g, final int scrollOffset, final int top, final int bottom) {
		if (tiles != null) {
			if (rightAlignedActive) {
				drawAligned(g, scrollOffset, top, Graphics.TOP | Graphics.RIGHT);
			} else if (centerAlignedActive) {
				drawAligned(g, scrollOffset, top, Graphics.TOP | Graphics.LEFT);
			} else {
				drawAligned(g, scrollOffset, top, Graphics.TOP | Graphics.HCENTER);
			}
		} else if (singleImage != null) {
			// isSelectable reads screenY to decide scrolling.
			screenY = contentY + top - scrollOffset;
			if (rightAlignedActive) {
				g.drawImage(singleImage, GameMidlet.screenWidth, screenY, Graphics.TOP | Graphics.RIGHT);
			} else if (centerAlignedActive) {
				g.drawImage(singleImage, contentX, screenY, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(singleImage, GameMidlet.screenWidth / 2, screenY, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	public final boolean isSelectable() {
		// Selectable only when enabled and either taller than viewHeight minus one line or
		// fullScrollActive is set.
		visible = (getTotalHeight() + GameScreen.lineHeight > GameScreen.viewHeight || fullScrollActive) && enabled;
		if (!visible) {
			// When not selectable, the container scrolls by one line toward the image: minus a
			// line when its top is above viewTop, plus a line when its bottom is past viewBottom.
			if (screenY < container.viewTop) {
				container.scrollBy(0 - GameScreen.lineHeight);
			} else if (screenY + getTotalHeight() > container.viewBottom) {
				container.scrollBy(GameScreen.lineHeight);
			}
		}
		return visible;
	}

	public final void load(final int width, final int height, final int renderMode, final boolean transparent, final int transparentX, final int transparentY) throws OutOfMemoryError {
		// singleImage takes precedence over tiles. With neither present, nothing is loaded.
		if (singleImage != null) {
			try {
				loadScaled(singleImage, width, height, renderMode, transparent, transparentX, transparentY);
			} catch (OutOfMemoryError e) {
				throw e;
			}
		} else if (tiles != null) {
			try {
				build(true, tiles, columns, rows, width, height, renderMode, transparent, transparentX, transparentY);
			} catch (OutOfMemoryError e) {
				throw e;
			}
		}
	}

	/**
	 * Scales a single image.
	 * 
	 * @param tiled
	 *            Whether the source is an array of tiles instead of a single image
	 * @param source
	 *            Image or Image array
	 * @param srcColumns
	 *            Source tile columns
	 * @param srcRows
	 *            Source tile rows
	 * @param sourceX
	 *            Start source X coordinate
	 * @param sourceY
	 *            Start source Y coordinate
	 * @param sourceWidth
	 *            Source width
	 * @param sourceHeight
	 *            Source height
	 * @param targetWidth
	 *            Target width
	 * @param targetHeight
	 *            Target height
	 * @param mode
	 *            Scaling mode: 0=nearest neighbour, any other value=area averaging
	 * @param transparent
	 *            Whether a transparency mask may be used while reading pixels
	 * @param transparentX
	 *            X to check
	 * @param transparentY
	 *            Y to check
	 */
	private static Image scaleImage(final boolean tiled, final Object source, final int srcColumns, final int srcRows, final int sourceX, final int sourceY, final int sourceWidth, final int sourceHeight, int targetWidth, int targetHeight, final int mode,
			final boolean transparent, final int transparentX, final int transparentY) throws OutOfMemoryError {
		try {
			// A zero target size is derived from the source aspect ratio in thousandths. Source
			// 64x32 with height 16 gives aspect 2000 and width 32.
			if (targetWidth == 0) {
				final int aspect1 = sourceWidth * 1000 / sourceHeight;
				targetWidth = aspect1 * targetHeight / 1000;
			} else if (targetHeight == 0) {
				final int aspect1 = sourceHeight * 1000 / sourceWidth;
				targetHeight = aspect1 * targetWidth / 1000;
			}
			// Rows for source and target pixels (after further processing)
			int[] rawRowPixels = new int[sourceWidth];
			int[] targetPixels = new int[targetWidth * targetHeight];
			// Whether to use a mask during scaling
			boolean useMask = false;
			// If the caller requested masking...
			if (transparent) {
				// Devices in the list always use the mask
				if (!isBuggyDevice()) {
					// Devices in the isBuggyDevice list always mask. Elsewhere the mask is used
					// only when the reference pixel has nonzero alpha.
					if (tiled) {
						// Use the mask only if the specified pixel, read from the tile that holds it,
						// is not transparent
						useMask = (readTiles(new int[1], (Image[]) source, srcColumns, srcRows, 0, 1, transparentX, transparentY, 1, 1, false)[0] & 0xff000000) != 0;
					} else {
						// Use the mask only if the specified pixel is not transparent
						useMask = (!isTransparentAt((Image) source, transparentX, transparentY));
					}
				} else {
					// Use mask
					useMask = true;
				}
			}
			// The step is in 13-bit fixed point. Source 64 to target 32 gives 16384, so target
			// column j reads source column (j*16384)>>13 = 2j.
			final int divisorMultiplier = (1 << 13);
			int multiplyX = ((sourceWidth * divisorMultiplier) / targetWidth);
			int multiplyY = ((sourceHeight * divisorMultiplier) / targetHeight);
			int total = 0;
			if (mode == 0) {
				// Nearest neighbour scaling
				for (int y = 0; y < targetHeight; y++) {
					// Each target row reads exactly one source row.
					int sourceRow = ((y * multiplyY) >> 13);
					if (tiled) {
						rawRowPixels = readTiles(rawRowPixels, (Image[]) source, srcColumns, srcRows, 0, sourceWidth, sourceX, sourceY + sourceRow, sourceWidth, 1, useMask);
					} else {
						rawRowPixels = readPixels(rawRowPixels, (Image) source, 0, sourceWidth, sourceX, sourceY + sourceRow, sourceWidth, 1, useMask);
					}
					for (int j = 0; j < targetWidth; j++) {
						targetPixels[total++] = rawRowPixels[(j * multiplyX) >> 13];
					}
				}
			} else {
				// Area-averaging scaling
				byte[] tempRed = new byte[targetWidth * sourceHeight];
				// The first pass writes targetWidth * sourceHeight samples per channel, at index
				// sourceRow * targetWidth + targetColumn.
				byte[] tempGreen = new byte[tempRed.length];
				byte[] tempBlue = new byte[tempRed.length];
				byte[] tempAlpha = new byte[tempRed.length];
				int xEnd = 0;
				int imageWidth = 0;
				int x = 0;
				int tile = 0;
				int argbPixel = 0;
				int colorCount = 0;
				int green = 0, blue = 0, red = 0, alpha = 0;
				// Scale each source row horizontally
				for (int j = 0; j < sourceHeight; j++) {
					if (tiled) {
						rawRowPixels = readTiles(rawRowPixels, (Image[]) source, srcColumns, srcRows, 0, sourceWidth, sourceX, sourceY + j, sourceWidth, 1, useMask);
					} else {
						rawRowPixels = readPixels(rawRowPixels, (Image) source, 0, sourceWidth, sourceX, sourceY + j, sourceWidth, 1, useMask);
					}
					for (int m = 0; m < targetWidth; m++) {
						// Spans include both ends, so neighbouring spans share their boundary
						// pixel. At a 2x step, m = 0 covers source pixels 0 to 2. The end is
						// clamped to the last pixel.
						xEnd = (((m + 1) * multiplyX) >> 13);
						x = ((m * multiplyX) >> 13);
						if (xEnd >= sourceWidth) {
							xEnd = (sourceWidth - 1);
						}
						imageWidth = xEnd - x + 1;
						colorCount = red = green = blue = alpha = 0;
						for (int k = x; k <= xEnd; k++) {
							argbPixel = rawRowPixels[k];
							// Alpha is averaged over every pixel in the span, but colour only over
							// pixels with nonzero alpha. Transparent pixels therefore do not pull
							// colours toward black.
							int alphaValue = ((argbPixel >> 24) & 0xFF);
							alpha += alphaValue;
							if (((argbPixel >> 24) & 0xFF) != 0) {
								red += ((argbPixel >> 16) & 0xFF);
								green += ((argbPixel >> 8) & 0xFF);
								blue += (argbPixel & 0xFF);
								colorCount += 1;
							}
						}
						if (colorCount > 0) {
							// Values from 0 to 255 are stored in signed bytes and read back with &
							// 0xFF.
							tempAlpha[tile] = (byte) (alpha / imageWidth);
							tempRed[tile] = (byte) (red / colorCount);
							tempGreen[tile] = (byte) (green / colorCount);
							tempBlue[tile] = (byte) (blue / colorCount);
						} else {
							tempAlpha[tile] = 0;
							tempRed[tile] = 0;
							tempGreen[tile] = 0;
							tempBlue[tile] = 0;
						}
						++tile;
					}
				}
				// Scale each column vertically
				for (int m = 0; m < targetWidth; m++) {
					for (int i = 0; i < targetHeight; i++) {
						xEnd = (((i + 1) * multiplyY) >> 13);
						x = ((i * multiplyY) >> 13);
						if (xEnd >= sourceHeight) {
							xEnd = (sourceHeight - 1);
						}
						imageWidth = xEnd - x + 1;
						colorCount = alpha = red = green = blue = 0;
						// Starts at the first source row of the span in column m, then steps one
						// row per loop by adding targetWidth.
						tile = m + x * targetWidth;
						while (x <= xEnd) {
							alpha += (tempAlpha[tile] & (0xFF));
							if ((tempAlpha[tile] & (0xFF)) != 0) {
								red += (tempRed[tile] & (0xFF));
								green += (tempGreen[tile] & (0xFF));
								blue += (tempBlue[tile] & (0xFF));
								colorCount += 1;
							}
							++x;
							tile += targetWidth;
						}
						if (colorCount > 0) {
							// A span with no opaque sample becomes fully transparent black.
							argbPixel = ((alpha / imageWidth) << 24) | ((red / colorCount) << 16) | ((green / colorCount) << 8) | (blue / colorCount);
						} else {
							argbPixel = 0;
						}
						targetPixels[total] = argbPixel;
						// Output is written column by column, so each step moves total down one
						// row.
						total = (++total) + targetWidth - 1;
					}
					// Points total at the top of the next column.
					total = m + 1;
				}
			}
			// The last argument true keeps the computed alpha channel.
			return Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
		} catch (Error e) {
			// Asks for a collection before rethrowing the Error. Any other exception is printed
			// and rethrown, so build keeps the previous tiles instead of storing a null tile.
			System.gc();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reads tiled pixels
	 * 
	 * @param buffer
	 *            Pixel buffer
	 * @param source
	 *            Tiled images
	 * @param srcColumns
	 *            Source tile columns
	 * @param srcRows
	 *            Source tile rows
	 * @param pixelOffset
	 *            Pixel array offset
	 * @param scanLength
	 *            Scan length used when there is only one tile
	 * @param startX
	 *            Starting X coordinate of the source image(s)
	 * @param startY
	 *            Starting Y coordinate of the source image(s)
	 * @param width
	 *            Number of pixels to read per line
	 * @param height
	 *            Number of lines to read
	 * @param masked
	 *            Whether to use transparent color overlay mask
	 */
	private static int[] readTiles(int[] buffer, Image[] source, int srcColumns, int srcRows, int pixelOffset, int scanLength, int startX, int startY, int width, int height, boolean masked) {
		// A 1x1 grid is read directly. This is the only path that reads more than one line.
		if (srcColumns == 1 && srcRows == 1) {
			return readPixels(buffer, source[0], pixelOffset, scanLength, startX, startY, width, height, masked);
		}
		// Total number of pixels to read
		int tempWidth = width;
		// Y coordinate inside the tile row
		int rowOffset = startY;
		// Remaining Y, then the index of the tile row
		int rowTile = startY;
		// Loop through rows
		for (int i = 0; i < srcRows; i++) {
			// Subtracts row heights until the result goes negative. Heights 32 with startY 40:
			// 40-32 = 8 stays as rowOffset, then 8-32 < 0 selects row 1.
			rowTile -= source[i * srcColumns].getHeight();
			// Check whether the row contains the Y coordinate
			if (rowTile < 0) {
				rowTile = i;
				i = srcRows;
			} else {
				rowOffset = rowTile;
			}
		}
		// X coordinate inside the tile column
		int columnOffset = startX;
		// Remaining X, then the index of the tile column
		int columnTile = startX;
		// Loop through columns
		for (int j = 0; j < srcColumns; j++) {
			// Columns are found the same way.
			columnTile -= source[j].getWidth();
			// Check whether the column contains the X coordinate
			if (columnTile < 0) {
				columnTile = j;
				j = srcColumns;
			} else {
				columnOffset = columnTile;
			}
		}
		// rowTile now holds the index of the first tile in that row.
		rowTile *= srcColumns;
		int tempColumns = columnTile;
		// X coordinate inside the first tile
		startX = columnOffset;
		// The number of pixels available in the first tile, starting from startX inside it.
		columnOffset = source[tempColumns + rowTile].getWidth() - startX;
		columnTile = rowOffset;
		int tempPixelOffset = pixelOffset;
		// Reads one line left to right across tiles until tempWidth pixels have been copied.
		for (int i = tempColumns; i < srcColumns; i++) {
			// If the tile holds more than the remaining pixels, this is the last tile
			if (columnOffset > width) {
				// The final tile supplies only the pixels still needed.
				columnOffset = width;
			} else {
				// Next tile
				width -= columnOffset;
			}
			// Grab pixels:
			try {
				if (masked) {
					buffer = renderMask(buffer, source[i + rowTile], tempPixelOffset, startX, columnTile, columnOffset, 1);
				} else {
					source[i + rowTile].getRGB(buffer, tempPixelOffset, columnOffset, startX, columnTile, columnOffset, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Check current offset
			if ((tempPixelOffset += columnOffset) >= tempWidth) {
				// Last pixels have copied;
				return buffer;
			}
			// Following tiles are read from their left edge
			startX = 0;
			// The next tile is read in full unless the clamp above cuts it short.
			if (i + 1 < srcColumns) {
				columnOffset = source[i + 1 + (rowTile)].getWidth();
			}
		}
		return buffer;
	}

	/**
	 * Reads pixels of an image region, drawing it once over black and once over white; pixels that are black on the first and white on the
	 * second are treated as transparent.
	 * 
	 * @param buffer
	 *            Buffer to store image pixels
	 * @param target
	 *            Source image
	 * @param pixelOffset
	 *            Pixel offset
	 * @param startX
	 *            Start X
	 * @param startY
	 *            Start Y
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 * @return Buffer with pixels from image with a transparency mask
	 */
	private static int[] renderMask(int[] buffer, Image target, int pixelOffset, int startX, int startY, int width, int height) throws OutOfMemoryError {
		try {
			final int imageSize = width * height;
			final int[] m1 = new int[imageSize];
			final int[] m2 = new int[imageSize];
			// A scratch image the size of the region. The region is drawn once over black and once
			// over white.
			Image mb = Image.createImage(width, height);
			Graphics g = mb.getGraphics();
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			g.drawRegion(target, startX, startY, width, height, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
			mb.getRGB(m1, 0, width, 0, 0, width, height);
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			g.drawRegion(target, startX, startY, width, height, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
			mb.getRGB(m2, 0, width, 0, 0, width, height);
			for (int i = 0; i < imageSize; i++) {
				// A pixel that is black over black and white over white showed the background both
				// times, so it becomes 0. Every other pixel keeps its value over black.
				if ((m1[i] & 0x00ffFFFF) == 0x00000000 && (m2[i] & 0x00ffFFFF) == 0x00ffFFFF) {
					buffer[pixelOffset + i] = 0;
				} else {
					buffer[pixelOffset + i] = m1[i];
				}
			}
			return buffer;
		}
		// Out of Memory
		catch (OutOfMemoryError e) {
			throw e;
		}
	}

	private static boolean isTransparentAt(Image target, int transparentX, int transparentY) {
		int[] bg = new int[1];
		target.getRGB(bg, 0, 1, transparentX, transparentY, 1, 1);
		// Transparent means the alpha byte is zero. Colour bits are ignored.
		if ((bg[0] & 0xff000000) == 0x00000000) {
			return true;
		}
		return false;
	}

	private static boolean isBuggyDevice() {
		// Manufacturer names are matched case-insensitively, but model strings only exactly as
		// written.
		if ((GameMidlet.platformName.toUpperCase().indexOf("NOKIA") > -1 && (GameMidlet.platformName.indexOf("3230") > -1 || GameMidlet.platformName.indexOf("6670") > -1 || GameMidlet.platformName.indexOf("7610") > -1 || GameMidlet.platformName.indexOf("6620") > -1 || GameMidlet.platformName.indexOf("6260") > -1 || GameMidlet.platformName.indexOf("6600") > -1 || GameMidlet.platformName.indexOf("7710") > -1)) || (GameMidlet.platformName.toUpperCase().indexOf("PANASONIC") > -1 && (GameMidlet.platformName.indexOf("X700") > -1 || GameMidlet.platformName.indexOf("X800") > -1)) || (GameMidlet.platformName.toUpperCase().indexOf("SAMSUNG") > -1
				&& GameMidlet.platformName.indexOf("SDH-D720") > -1)) {
			return true;
		}
		return false;
	}
}
