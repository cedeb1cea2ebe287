/*
 * Runs a colour-matching puzzle on a staggered grid where odd rows hold one fewer cell and 0 means
 * empty. setupBoard advances the level and fills a random pattern; startTurn and placeAt then move
 * state from ready (1) to in flight (2) and back, placing currentValue and remembering where it
 * went. tryClear marks the new cell's same-value group by negating cells, floodFromTop marks cells
 * not linked to row 0, and clearMarked empties every negative cell for pointsPerCell each;
 * checkLevelComplete adds levelBonus once filledCells reaches 0.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class BoardGame {
	/**
	 * 1 means ready to aim and shoot, 2 means a shot is in progress; before setupBoard it is 0,
	 * which blocks startTurn, placeAt and aiming.
	 */
	private int state;
	public int score = 0;
	/**
	 * Points per cell credited by clearMarked: 10 after a successful tryClear, 50 after
	 * floodFromTop.
	 */
	private int pointsPerCell;
	public int clears;
	public int levelBonus;
	public int level = 0;
	public int colorCount;
	public int cols;
	public int rows;
	private int[][] grid;
	/**
	 * Value the next placeAt writes, from 1 to colorCount.
	 */
	public int currentValue;
	/**
	 * Count of non-empty cells, kept in step by fillPattern, placeAt and clearMarked.
	 */
	public int filledCells;
	public int aimAngle;
	/**
	 * Position of the latest placeAt, the seed tryClear grows from.
	 */
	private int lastRow;
	private int lastCol;
	private Random random;
	private ImageLoader images = new ImageLoader("b", true);

	public BoardGame() {
		this.random = new Random();
	}

	public final void reset() {
		this.level = 0;
		this.score = 0;
		this.images.clearCache();
	}

	public final void release() {
		this.images.releaseImages();
		this.clears = 0;
	}

	public final void setupBoard(int rows, int cols) {
		level++;
		filledCells = 0;
		images.loadNext();
		this.rows = rows;
		this.cols = cols;
		grid = new int[this.rows][this.cols];

		for (int row = 0; row < this.rows; ++row) {
			for (int col = 0; col < this.cols; ++col) {
				grid[row][col] = 0;
			}
		}

		// Example: level 7 gives size 10, levelBonus 210 and 7/2+2 = 5 colours.
		int size;
		if (level <= 5) {
			size = 5;
			levelBonus = level * 10;
		} else if (level <= 10) {
			size = 10;
			levelBonus = level * 30;
		} else {
			size = this.cols;
			levelBonus = level * 50;
		}

		int pattern;
		int patternRows;
		int patternCols;
		// Patterns 7 and 8 get 2*size-1 rows, e.g. 9 for size 5; the rest are square.
		switch (pattern = Math.abs(random.nextInt()) % 9) {
		case 7:
		case 8:
			patternRows = size * 2 - 1;
			patternCols = size;
			break;
		default:
			patternRows = size;
			patternCols = size;
			break;
		}
		fillPattern(level / 2 + 2, patternRows, patternCols, pattern);
		rollNextValue();
		aimAngle = 90;
		state = 1;
	}

	private void fillPattern(int colors, int rowCount, int width, int pattern) {
		// Keeps at least the bottom four rows empty.
		if (rowCount > this.rows - 4) {
			rowCount = this.rows - 4;
		}

		if (width > this.cols) {
			width = this.cols;
		}

		if (colors > 6) {
			colors = 6;
		}

		this.colorCount = colors;
		int step = 2;
		// Pattern 6 fills every other cell, so its width is made even, e.g. 5 becomes 4, never
		// below 2.
		if (pattern == 6 && width % 2 == 1) {
			if (--width < 2) {
				width = 2;
			}
		}

		for (int row = 0; row < rowCount; ++row) {
			// Patterns 2 and 5 narrow by 2 every second row and stop filling once nothing is left.
			if ((pattern == 2 || pattern == 5) && row % 2 == 0 && row != 0) {
				width -= 2;
				if (width < 1) {
					break;
				}
			}

			// Patterns 3 and 4 widen with the row: rows 0 to 3 get widths 1, 3, 3, 5, capped at
			// cols.
			if ((pattern == 3 || pattern == 4) && (width = row + 1 + row % 2) >= this.cols) {
				width = this.cols;
			}

			// Patterns 7 and 8 shrink while step is 2, then grow once step turns negative below
			// width 3, giving a diamond.
			if ((pattern == 7 || pattern == 8) && row % 2 == 0 && row != 0 && step > 0) {
				width -= step;
			}

			int col;
			int count;
			// Odd rows get one cell less; e.g. cols 8 and width 5 give start 1, so even rows fill
			// columns 1 to 5 and odd rows 1 to 4.
			if ((count = width - row % 2) == 0) {
				count = 1;
			}

			// rows are centred horizontally
			int start = (this.cols - width) / 2;

			for (col = start; col <= start + count - 1; ++col) {
				grid[row][col] = randomValue();
				++filledCells;
				// Patterns 1 and 7 jump to the last cell on interior rows, leaving only the
				// outline filled.
				if ((pattern == 1 || pattern == 7) && col != start + count - 1 && row != 0 && row != rowCount - 1) {
					col = start + count - 2;
				}

				// Patterns 4 and 5 put a single cell on odd rows by jumping past the row's end.
				if ((pattern == 4 || pattern == 5) && row % 2 == 1) {
					col = start + count;
				}

				// Pattern 6 skips a column after each filled cell.
				if (pattern == 6) {
					++col;
				}
			}

			if (pattern == 7 || pattern == 8) {
				if (width < 3) {
					step *= -1;
				}

				if (row % 2 == 0 && step < 0) {
					width -= step;
				}
			}
		}

	}

	private void rollNextValue() {
		currentValue = randomValue();
	}

	private int randomValue() {
		// Result ranges over 1 to colorCount, keeping 0 free for empty cells.
		return Math.abs(random.nextInt()) % colorCount + 1;
	}

	public final boolean startTurn() {
		if (state != 1) {
			return false;
		}
		state = 2;
		return true;
	}

	public final boolean placeAt(int row, int col) {
		if (state != 2) {
			return false;
		}
		// Odd rows are one cell shorter, so with 8 columns col 7 is rejected there.
		if (col >= cols - row % 2) {
			return false;
		}
		// Overwriting a filled cell leaves the count unchanged.
		if (grid[row][col] == 0) {
			filledCells++;
		}
		grid[row][col] = currentValue;
		lastRow = row;
		lastCol = col;
		state = 1;
		rollNextValue();
		return true;
	}

	public final void adjustAimAngle(int delta) {
		if (state != 1) {
			return;
		}
		aimAngle += delta;
		if (aimAngle < 10) {
			aimAngle = 10;
		}
		if (aimAngle > 170) {
			aimAngle = 170;
		}
	}

	public final Image getImage() {
		Image img = images.getImage();
		if (img == null) {
			// A missing image yields a 100x100 placeholder instead of null.
			img = createPlaceholderImage(100, 100);
		}
		return img;
	}

	private static Image createPlaceholderImage(int width, int height) {
		Image img = Image.createImage(width, height);
		img.getGraphics().drawString("No image!", 5, 10, 0);
		return img;
	}

	public final int getCell(int row, int col) {
		return grid[row][col];
	}

	public final boolean isReady() {
		if (state == 1) {
			return true;
		}
		return false;
	}

	public final boolean tryClear() {
		// The placed cell is negated first to seed markConnected; a group under 3 cells has every
		// mark undone.
		int value = grid[lastRow][lastCol];
		grid[lastRow][lastCol] = -value;
		int count;
		if ((count = 1 + markConnected(true, value, lastRow)) < 3) {
			for (int row = 0; row < this.rows; ++row) {
				for (int col = 0; col < this.cols; ++col) {
					if (grid[row][col] < 0) {
						grid[row][col] *= -1;
					}
				}
			}
			return false;
		}
		// The group stays negated for clearMarked.
		pointsPerCell = 10;
		return true;
	}

	// Marked cells are stored negated; marks spread to neighbouring cells on the staggered grid
	private int markConnected(boolean valueMatching, int targetValue, int startRow) {
		// Sweeps the row window around startRow until a pass marks nothing; a newly marked cell on
		// the window's edge widens it by one row. The count excludes any seeds already negative.
		int rowStart;
		if ((rowStart = startRow - 1) < 0) {
			rowStart = 0;
		}
		int rowEnd;
		if ((rowEnd = startRow + 1) >= rows) {
			rowEnd = rows - 1;
		}
		int markedCount = 0;
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int r = rowStart; r <= rowEnd; ++r) {
				int rowWidth = this.cols - r % 2;
				for (int c = 0; c < rowWidth; ++c) {
					// With valueMatching false any non-empty cell can be marked.
					if (grid[r][c] > 0 && (grid[r][c] == targetValue || !valueMatching)) {
						boolean adjacentMarked = false;
						// Even rows link to dc -1 and 0 above and below, odd rows to dc 0 and +1,
						// plus left and right; e.g. (2,3) touches (1,2), (1,3), (3,2), (3,3),
						// (2,2) and (2,4).
						for (int dr = -1; dr < 2; ++dr) {
							for (int dc = -1; dc < 2; ++dc) {
								if (r + dr >= 0 && r + dr < this.rows && c + dc >= 0
										&& c + dc < this.cols - (r + dr) % 2
										&& ((r % 2 == 0 && (dc < 1 || dr == 0)) || (r % 2 == 1 && (dc > -1 || dr == 0)))
										&& (dr != 0 || dc != 0) && grid[r + dr][c + dc] < 0) {
									adjacentMarked = true;
								}
							}
						}
						if (adjacentMarked) {
							++markedCount;
							grid[r][c] *= -1;
							changed = true;
							if (r <= rowStart && (rowStart = r - 1) < 0) {
								rowStart = 0;
							}
							if (r >= rowEnd && (rowEnd = r + 1) >= rows) {
								rowEnd = rows - 1;
							}
						}
					}
				}
			}
		}
		return markedCount;
	}

	public final boolean floodFromTop() {
		// Seeds all of row 0; empty cells stay 0 and never spread marks.
		for (int c = 0; c < this.cols; ++c) {
			this.grid[0][c] *= -1;
		}

		this.markConnected(false, 1, 0);
		boolean modified = false;

		// Flipping every sign makes connected cells positive and leaves unlinked ones negative for
		// clearMarked; modified tells whether any exist.
		for (int r = 0; r < this.rows; ++r) {
			int rowWidth = this.cols - r % 2;

			for (int c = 0; c < rowWidth; ++c) {
				this.grid[r][c] *= -1;
				if (this.grid[r][c] < 0) {
					modified = true;
				}
			}
		}

		pointsPerCell = 50;
		return modified;
	}

	public final void clearMarked() {
		for (int row = 0; row < rows; ++row) {
			for (int col = 0; col < cols; ++col) {
				if (grid[row][col] < 0) {
					grid[row][col] = 0;
					--filledCells;
					// With pointsPerCell 10, clearing 4 cells adds 40.
					score += pointsPerCell;
					++clears;
				}
			}
		}
	}

	public final boolean checkLevelComplete() {
		if (filledCells == 0) {
			score += levelBonus;
			return true;
		}
		return false;
	}
}
