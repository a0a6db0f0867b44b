/*
 * Implements a combo box: a text box with a drop-down arrow button beside it. Item 0 is drawn as
 * the label or placeholder, and items 1 onward are the choices. paint lays out the label, box and
 * button, and when listOpen is set it also draws a scrolled list of at most visibleRows rows.
 * openList sizes that list from the space below the field and may scroll the container up; dismiss
 * scrolls it back and calls container.onEnter. Keys and taps move hoverRow, and commitSelection
 * turns the hovered row or typed text into index.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DropDownField extends MultiTapTextField {

    public int defaultIndex;
    public int index;
    private String[] items;
    /**
     * Copies of items cut to the box width with a ".." suffix. paint builds them on first use and
     * addItem rebuilds them; otherwise they stay cached.
     */
    private String[] displayItems;
    public boolean expanded;
    public boolean closeOnSelect;
    public boolean listOpen;
    public boolean keepOpen;
    public int hoverIndex;
    /**
     * Row under the cursor in the open list: 0 is the entry row, and 1 to items.length - 1 are the
     * choices.
     */
    public int hoverRow;
    public int highlight;
    private int buttonSize;
    /**
     * Widest the field may grow; every getBoxWidth call recomputes it from the screen width.
     */
    private int maxPopupWidth;
    private int minWidth;
    private int minDisplayWidth;
    public boolean multiline;
    /**
     * Number of list rows that fit, set by openList.
     */
    private int visibleRows;
    /**
     * Number of choices scrolled off the top of the list; row r shows item r + scrollTop.
     */
    private int scrollTop;
    /**
     * Distance openList scrolled the container up, which dismiss undoes.
     */
    private int scrollAmount;
    /**
     * Rows actually drawn, the smaller of visibleRows and items.length - 1; getPreferredHeight
     * also reads it.
     */
    private int visibleItemCount;
    private static Graphics sharedGraphics;

    public DropDownField() {
        defaultIndex = 0;
        index = defaultIndex;
        expanded = false;
        closeOnSelect = true;
        listOpen = expanded;
        keepOpen = closeOnSelect;
        hoverIndex = 0;
        hoverRow = hoverIndex;
        highlight = 0;
        minWidth = 0;
        minDisplayWidth = minWidth;
        multiline = false;
        scrollTop = 0;
    }

    /**
     * Copies the configured defaults into the live state: index from defaultIndex, listOpen from
     * expanded, keepOpen from closeOnSelect, hoverRow from hoverIndex and minDisplayWidth from
     * minWidth. The constructor sets both sides to the same values.
     */
    public final void resetState() {
        super.resetState();
        index = defaultIndex;
        listOpen = expanded;
        keepOpen = closeOnSelect;
        hoverRow = hoverIndex;
        minDisplayWidth = minWidth;
    }

    public final int getSpan() {
        // Takes two rows when the label sits above the box and one otherwise; with no items yet it
        // is one.
        return items != null && this.isStacked() ? 2 : 1;
    }

    public final int getAvailableWidth() {
        // Stacked, the width is the larger of box-plus-gap-plus-button and the label; inline, it
        // is the label column, box and button side by side.
        if (this.isStacked()) {
            return this.getBoxWidth() + 2 + buttonSize > GameMidlet.barFont.stringWidth(items[0]) ? this.getBoxWidth() + 2 + buttonSize : GameMidlet.barFont.stringWidth(items[0]);
        } else {
            return this.getInlineWidth();
        }
    }

    // True when the label is drawn on its own row above the box
    private boolean isStacked() {
        // getInlineWidth runs getBoxWidth, which refreshes maxPopupWidth before this comparison
        // reads it.
        return labelLayout == 4 && this.getInlineWidth() > maxPopupWidth || multiline;
    }

    private int getInlineWidth() {
        return this.getBoxWidth() + 2 + buttonSize + container.maxItemWidth;
    }

    /**
     * The box is the widest item plus 15, raised to minDisplayWidth and capped so box, gap and
     * button fit; with an inline label it is stretched to fill the row. Example: widest 60 gives
     * 75, and minDisplayWidth 80 lifts it to 80. On a 176 screen with no scroll bar and spacing 4,
     * maxPopupWidth is 172, so contentX 4 and buttonSize 14 cap it at 152. With a label column of
     * 40, 80 - 40 > 26, so it becomes 172 - 40 - 5 - 2 - 14 - 4 = 107.
     */
    private int getBoxWidth() {
        // The label in item 0 is measured with barFont and the choices with bodyFont.
        int width = GameMidlet.barFont.stringWidth(items[0]);
        for(int i = 1; i < items.length; ++i) {
            if (GameMidlet.bodyFont.stringWidth(items[i]) > width) {
                width = GameMidlet.bodyFont.stringWidth(items[i]);
            }
        }
        width += 10;
        if ((width = width + 5) < minDisplayWidth) {
            width = minDisplayWidth;
        }
        maxPopupWidth = (container.scrollable ? GameMidlet.screenWidth - GameMidlet.scrollBarWidth : GameMidlet.screenWidth) - GameMidlet.spacing;
        if (width >= maxPopupWidth - contentX - 2 - buttonSize) {
            width = maxPopupWidth - contentX - 2 - buttonSize;
        }

        if (labelLayout == 4 && width - container.maxItemWidth > width / 3 && !multiline) {
            width = maxPopupWidth - container.maxItemWidth - 5 - 2 - buttonSize - contentX;
        }

        return width;
    }

    private void buildDisplayItems() {
        maxPopupWidth = container.scrollable ? GameMidlet.screenWidth - GameMidlet.scrollBarWidth : GameMidlet.screenWidth;
        displayItems = null;
        displayItems = new String[items.length];

        for(int i = 0; i < items.length; ++i) {
            // Five pixels are held back for the text inset paint uses.
            displayItems[i] = GameMidlet.truncateText(items[i], "..", GameMidlet.bodyFont, this.getBoxWidth() - 5);
        }

    }

    public final synchronized void paint(Graphics graphics, int scrollOffset, int originY, int extent) {
        if (displayItems == null) {
            this.buildDisplayItems();
        }

        // screenY is stored on the field; openList reads it to size the list.
        screenY = contentY + originY - scrollOffset;
        int x = contentX;
        graphics.setFont(GameMidlet.bodyFont);
        if (labelLayout == 4) {
            graphics.setColor(GameMidlet.colorTable[align][selected ? GameMidlet.selectedLabelIndex : GameMidlet.labelIndex]);
            graphics.setFont(GameMidlet.bodyFont);
            graphics.drawString(items[0], x, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
            // Stacked, the box moves down one line; otherwise it starts past the label column plus
            // 5.
            if (this.isStacked()) {
                screenY += GameScreen.lineHeight;
            } else {
                x += container.maxItemWidth + 5;
            }
        }

        if (selected) {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.selectedFillIndex]);
        } else {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.normalFillIndex]);
        }

        // Draws the box, then the button 2 pixels to its right, both buttonSize tall.
        graphics.fillRect(x, screenY, this.getBoxWidth(), buttonSize);
        graphics.fillRect(x + this.getBoxWidth() + 2, screenY, buttonSize, buttonSize);
        if (selected) {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.selectedBorderIndex]);
            graphics.drawRect(x + 1, screenY + 1, this.getBoxWidth() - 2, buttonSize - 2);
        } else {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.normalBorderIndex]);
        }

        graphics.drawRect(x, screenY, this.getBoxWidth(), buttonSize);
        graphics.drawRect(x + this.getBoxWidth() + 2, screenY, buttonSize, buttonSize);
        if (selected) {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.selectedBorderIndex]);
        } else {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.normalBorderIndex]);
        }

        // Down-pointing arrow in the button. For buttonSize 12 its corners sit at offsets (2,4),
        // (6,10) and (10,4).
        graphics.fillTriangle(x + this.getBoxWidth() + 2 + buttonSize / 6, screenY + buttonSize / 3, x + this.getBoxWidth() + 2 + buttonSize / 2, screenY + buttonSize - buttonSize / 6, x + this.getBoxWidth() + 2 + 5 * buttonSize / 6, screenY + buttonSize / 3);
        if (selected) {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.selectedTextIndex]);
        } else {
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.textIndex]);
        }

        if (editing) {
            // Scroll the edited text left once it no longer fits in the box
            int shift = 0;
            if (GameMidlet.bodyFont.stringWidth(new StringBuffer(String.valueOf(caption)).append("|").toString()) > this.getBoxWidth() - 5) {
                // Example: box 80, and the caption with its bar is 78 wide, which exceeds 75. If
                // the caption with "|X" is 84, shift is 84 + 5 - 80 = 9, so the text starts 4
                // pixels left of the box.
                shift = GameMidlet.bodyFont.stringWidth(new StringBuffer(String.valueOf(caption)).append("|X").toString()) + 5 - this.getBoxWidth();
            }

            // Clipping to the box keeps the shifted text inside it; the full-screen clip is
            // restored after super.paint.
            graphics.setClip(x, screenY, this.getBoxWidth(), buttonSize);
            textX = x + 5 - shift;
            fieldX = x;
            graphics.setColor(GameMidlet.colorTable[align][GameMidlet.textIndex]);
            graphics.setFont(GameMidlet.bodyFont);
            super.paint(graphics, scrollOffset, originY, extent);
            graphics.setClip(0, 0, GameMidlet.screenWidth, GameMidlet.screenHeight);
        } else {
            // While the list is open with labelLayout 1, the box shows item 0. Otherwise it shows
            // the chosen item, and index 0 stays blank unless labelLayout is 1.
            if (listOpen && labelLayout == 1) {
                graphics.drawString(displayItems[0], x + 5, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
            } else {
                if (index != 0) {
                    graphics.setColor(GameMidlet.colorTable[align][GameMidlet.textIndex]);
                    graphics.setFont(GameMidlet.bodyFont);
                }

                if (index > 0 || labelLayout == 1) {
                    graphics.drawString(displayItems[index], x + 5, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
                }
            }
        }

        if (listOpen && items.length > 1) {
            // List height in lines is the lesser of visibleRows and the number of choices.
            this.paintDropdown(graphics, x, screenY + buttonSize, this.getBoxWidth(), items.length - 1 > visibleRows ? visibleRows * GameScreen.lineHeight : (items.length - 1) * GameScreen.lineHeight);
        }

    }

    private void paintDropdown(Graphics graphics, int x, int y, int width, int height) {
        if (sharedGraphics == null) {
            sharedGraphics = graphics;
        }

        visibleItemCount = visibleRows > items.length - 1 ? items.length - 1 : visibleRows;
        graphics.setColor(GameMidlet.colorTable[align][GameMidlet.selectedFillIndex]);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(GameMidlet.colorTable[align][GameMidlet.selectedBorderIndex]);
        graphics.drawRect(x, y, width, height);
        int lastIndex = 0;

        // Scrolls down until hoverRow falls within the drawn rows: visibleItemCount 4, scrollTop 0
        // and hoverRow 6 give scrollTop 2.
        while(visibleItemCount + scrollTop < hoverRow) {
            ++scrollTop;
        }

        // Row r, counted from 1, draws item r + scrollTop, lineHeight apart below the box.
        for(int row = 1; row < visibleItemCount + 1; ++row) {
            int rowY = y + (row - 1) * GameScreen.lineHeight;
            if (row + scrollTop == hoverRow) {
                graphics.setColor(GameMidlet.colorTable[align][8]);
                graphics.fillRect(x + 1, rowY + 1, width - 1, buttonSize - 1);
                graphics.setColor(GameMidlet.colorTable[align][9]);
            } else {
                graphics.setColor(GameMidlet.colorTable[align][GameMidlet.textIndex]);
            }

            graphics.drawString(displayItems[row + scrollTop], x + 5, rowY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
        }

        // A scroll bar appears only when the choices outnumber visibleRows; it fills the box's
        // last 5 pixels.
        if ((lastIndex = items.length - 1) > visibleRows) {
            this.paintScrollBar(graphics, x + width - 5, y, 5, visibleItemCount, items.length, scrollTop);
        }
    }

    private void paintScrollBar(Graphics graphics, int x, int y, int width, int rows, int total, int first) {
        int thumbOffset;
        // Thumb offset is first * buttonSize * rows / total, rounded up. First 2, buttonSize 12,
        // rows 4 and total 10 give 96 / 10 = 9, bumped to 10 because 90 < 96.
        if ((thumbOffset = first * buttonSize * rows / total) * total < first * buttonSize * rows) {
            ++thumbOffset;
        }

        // Same example: (4 + 1) * 12 * 4 / 10 = 24 pixels tall.
        int thumbHeight = (rows + 1) * buttonSize * rows / total;
        graphics.setColor(GameMidlet.colorTable[align][GameMidlet.normalFillIndex]);
        graphics.fillRect(x, y, width, rows * buttonSize);
        graphics.setColor(GameMidlet.colorTable[align][GameMidlet.selectedBorderIndex]);
        graphics.drawRect(x, y, width, rows * buttonSize);
        graphics.fillRect(x, y + thumbOffset, width, thumbHeight);
    }

    public final void handlePress(int value) {
        // Pressing selects the field and closes any open list.
        selected = true;
        listOpen = false;
    }

    public final void clearPressed() {
        selected = false;
        listOpen = false;
        super.clearPressed();
    }

    public final void setCaption(String text) {
        // caption is cleared first; an empty text means no choice, index 0.
        caption = "";
        if (text.equals("")) {
            this.selectItem((String) null);
        } else {
            this.selectItem(text);
        }

    }

    /**
     * A typed, non-empty caption selects an exact, case-sensitive match among the choices (the
     * label at 0 is not one) or is appended as a new item. Without editing, the hovered row
     * becomes the choice.
     */
    private void commitSelection() {
        if (editing && !caption.equals("")) {
            boolean found = false;

            int i;
            for(i = 1; i < items.length && !found; ++i) {
                if (caption.equals(items[i])) {
                    found = true;
                }
            }

            if (!found) {
                this.addItem(caption);
                index = items.length - 1;
            } else {
                // The loop adds one after the match before its test stops it, so a match at
                // items[2] leaves i at 3 and sets index 2.
                index = i - 1;
            }

            caption = "";
        } else {
            index = hoverRow;
        }

        this.dismiss();
    }

    /**
     * Grows items by one and rebuilds displayItems so paint has an entry for the new item.
     */
    private void addItem(String item) {
        String[] grown = new String[items.length + 1];
        System.arraycopy(items, 0, grown, 0, items.length);
        grown[items.length] = item;
        items = grown;
        this.buildDisplayItems();
    }

    private void dismiss() {
        listOpen = false;
        editing = false;
        focused = false;
        hoverRow = 0;
        container.keepScroll = false;
        // Undoes any upward scroll openList applied before the container is told of the change.
        if (scrollAmount > 0) {
            container.scrollBy(-1 * scrollAmount);
        }

        container.onEnter();
    }

    private void openList() {
        // Opens only when there are choices or inputType is not 5.
        if (items.length > 1 || inputType != 5) {
            listOpen = true;
            scrollTop = 0;
            focused = true;
            // Rows that fit between the box bottom and viewBottom: viewBottom 200, screenY 150 and
            // buttonSize 14 give 36 / 14 = 2.
            visibleRows = (container.viewBottom - (screenY + buttonSize)) / GameScreen.lineHeight;
            scrollAmount = 0;

            // Scroll the container up while more rows are needed and there is room above
            while(visibleRows < items.length - 1 && screenY - GameScreen.lineHeight - scrollAmount > container.viewTop) {
                scrollAmount += GameScreen.lineHeight;
                ++visibleRows;
            }

            if (scrollAmount > 0) {
                container.keepScroll = true;
                container.scrollBy(scrollAmount);
            }

            // Hover starts on the current choice. With index 0 it starts on row 1 when inputType
            // is 5, and on the entry row 0 otherwise.
            if (inputType == 5 || index != 0) {
                if (index == 0) {
                    hoverRow = 1;
                } else {
                    hoverRow = index;
                }
            } else {
                hoverRow = 0;
            }
        }
    }

    public final void handleKeyEvent(int keyCode, int gameAction) {
        if (listOpen) {
            // In the open list, a gameAction of -6, or FIRE not from KEY_NUM5, commits. UP and
            // DOWN count only when they don't come from KEY_NUM2 or KEY_NUM8; those keys fall
            // through to super.handleKeyEvent on row 0.
            if (gameAction != -6 && (gameAction != Canvas.FIRE || keyCode == Canvas.KEY_NUM5)) {
                if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
                    // Row 1 steps up to the entry row only when inputType is not 5 and keepOpen is
                    // set. Rows above 1 move up and pull scrollTop along.
                    if (hoverRow == 1 && inputType != 5 && keepOpen) {
                        hoverRow = 0;
                    } else if (hoverRow > 1) {
                        --hoverRow;
                        if (hoverRow <= scrollTop) {
                            --scrollTop;
                        }
                    }
                } else if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
                    if (hoverRow < items.length - 1) {
                        // No scrollTop change here; paintDropdown scrolls to the new row on the
                        // next paint.
                        ++hoverRow;
                    }
                } else if (hoverRow == 0) {
                    super.handleKeyEvent(keyCode, gameAction);
                }
            } else {
                this.commitSelection();
            }
        } else if (gameAction != Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2 || gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
                super.handleKeyEvent(keyCode, gameAction);
            }
        } else {
            this.openList();
        }

        // Runs after every key. Editing starts on the entry row of an open, selected field whose
        // inputType is not 5, and ends in every other case.
        if (selected && listOpen && hoverRow == 0 && inputType != 5) {
            if (!editing) {
                this.beginEditing();
            }
        } else {
            this.endEditing();
        }

    }

    /**
     * Unlike commitSelection, this match ignores case; an unmatched text is appended and chosen.
     */
    private void selectItem(String text) {
        int i = 1;
        if (text != null && !text.equals("")) {
            while(i < items.length && !items[i].toUpperCase().equals(text.toUpperCase())) {
                ++i;
            }

            if (i < items.length) {
                index = i;
            } else {
                this.addItem(text);
                index = items.length - 1;
            }
        } else {
            index = 0;
        }

    }

    public final void onPointerEvent(int x, int y) {
        // A tap while the list is closed and a row other than 0 is hovered only reopens the list.
        if (hoverRow != 0 && !listOpen) {
            this.openList();
            return;
        }

        // offsetY is measured from the field top, less one line when the label sits above the box.
        int offsetY = y - contentY;

        if (this.isStacked()) {
            offsetY -= GameScreen.lineHeight;
        }

        // A tap on the box with keepOpen set opens the list, clears the choice and starts native
        // text input with the caption; otherwise it toggles the list.
        if (offsetY < GameScreen.lineHeight && x < contentX + this.getBoxWidth()) {
            if (keepOpen) {
                this.openList();
                index = 0;
                this.beginEditing();
                GameScreen.startTextInput(inputType, caption);
            } else if (listOpen) {
                this.dismiss();
            } else {
                this.openList();
            }

        } else if (x > contentX + this.getBoxWidth() && offsetY < GameScreen.lineHeight) {
            // A tap on the button beside the box toggles the list.
            if (listOpen) {
                this.dismiss();
            } else {
                this.openList();
            }

        } else {
            if (listOpen && x < this.getBoxWidth() + contentX) {
                // A tap outside the 5-pixel scroll-bar strip, or on a list that doesn't scroll,
                // picks a row: offsetY 30 with lineHeight 14 and scrollTop 2 gives hoverRow 4.
                if (x < this.getBoxWidth() + contentX - 5 || items.length - 1 < visibleRows) {
                    hoverRow = scrollTop + offsetY / GameScreen.lineHeight;
                    this.commitSelection();
                    return;
                }

                // A tap on the scroll bar jumps the list to that position
                int hiddenRows = items.length - visibleRows;
                int trackHeight = this.getPreferredHeight() - GameScreen.lineHeight;
                // Example: 10 items and visibleRows 4 give 6 hidden rows; track 56 and offsetY 42
                // with lineHeight 14 give 6 * 28 / 56 = 3.
                scrollTop = hiddenRows * (offsetY - GameScreen.lineHeight) / trackHeight;
            }

        }
    }

    public final int getPreferredHeight() {
        // An open list adds visibleItemCount lines below the field.
        return listOpen ? visibleItemCount * GameScreen.lineHeight + this.getTotalHeight() : this.getTotalHeight();
    }

    public final int getExtraHeight() {
        // With labelLayout 4 and a label set, this returns the label's width in bodyFont.
        return currentLabel != null && labelLayout == 4 ? GameMidlet.bodyFont.stringWidth(currentLabel) : 0;
    }
}
