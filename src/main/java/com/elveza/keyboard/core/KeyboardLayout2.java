/*
 * Holds a keyboard's keys both as a flat list and as groups of rows, and answers which keys lie
 * near a touch point. fitToWidth shrinks rows wider than a target width and sets the layout width.
 * getKeysAt builds a cached 10x5 grid on its first call, from the width, height and key positions
 * at that moment, and no shown method rebuilds it. So call fitToWidth before the first lookup.
 * setChecked pushes one flag onto every key in the separate keys array.
 */
package com.elveza.keyboard.core;

import android.graphics.drawable.Drawable;

import com.elveza.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardLayout2 {

    private List<KeyboardLayout2.KeyboardKey> keyList;
    /**
     * Array walked only by setChecked, which skips null slots; keyList, by contrast, is indexed
     * directly by the cell grid.
     */
    private KeyboardLayout2.KeyboardKey[] keys;
    private int height;
    private int width;
    private boolean checked;
    private static float SCALE_FACTOR = 1.8F;
    private ArrayList<KeyboardLayout2.KeyRowGroup> rowGroups;
    /**
     * Compared with distanceSquared using strict less-than, so it holds a squared pixel distance,
     * not a radius.
     */
    private int hitRadiusSq;
    /**
     * 50 row-major slots, each holding keyList indices. It stays null until the first getKeysAt
     * call.
     */
    private int[][] cellIndex;
    private int cellWidth;
    private int cellHeight;

    /**
     * Rows whose keys plus inner gaps fit within targetWidth are left untouched, including their x
     * positions. Only overflowing rows are scaled and laid out again from x = 0.
     */
    public void fitToWidth(int targetWidth) {
        int rowGroupCount = this.rowGroups.size();

        for(int groupIndex = 0; groupIndex < rowGroupCount; ++groupIndex) {
            KeyboardLayout2.KeyRowGroup rowGroup = this.rowGroups.get(groupIndex);
            int rowCount = rowGroup.rows.size();

            for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                KeyboardLayout2.KeyRow row = rowGroup.rows.get(rowIndex);
                int keyCount = row.keys.size();
                // The first key's gap is not counted, so only the gaps between keys take up row
                // width.
                int keyGaps = 0;
                int keysTotalWidth = 0;

                KeyboardLayout2.KeyboardKey key;
                for(int keyIndex = 0; keyIndex < keyCount; ++keyIndex) {
                    key = row.keys.get(keyIndex);
                    if(keyIndex > 0) {
                        keyGaps += key.gap;
                    }

                    keysTotalWidth += key.width;
                }

                // Shrink the row proportionally when it is wider than the target
                if(keyGaps + keysTotalWidth > targetWidth) {
                    // Gaps keep their size and only key widths shrink. Example: three keys 100
                    // wide with gaps of 10 give 320 > 300, so scale = (300 - 20) / 300 ≈ 0.933.
                    float scale = (float)(targetWidth - keyGaps) / (float)keysTotalWidth;
                    int x = 0;

                    for(int keyIndex = 0; keyIndex < keyCount; ++keyIndex) {
                        key = row.keys.get(keyIndex);
                        // Truncation rounds each width down, so 100 becomes 93 and the example row
                        // ends at x = 299, slightly under the target.
                        key.width = (int)((float)key.width * scale);
                        key.x = x;
                        x += key.width + key.gap;
                    }
                }
            }
        }

        // Set even when no row needed scaling.
        this.width = targetWidth;
    }

    public List<KeyboardLayout2.KeyboardKey> getKeys() {
        return this.keyList;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Sets each key's pressed field, not its checked field. Returns true only when the
     * layout-level flag actually flips.
     */
    public boolean setChecked(boolean isChecked) {
        boolean changed = false;

        for(KeyboardLayout2.KeyboardKey key : this.keys) {
            if(key != null) {
                key.pressed = isChecked;
            }
        }

        if(this.checked != isChecked) {
            this.checked = isChecked;
            changed = true;
        }

        return changed;
    }

    public boolean isChecked() {
        return this.checked;
    }

    // Splits the keyboard into a 10x5 grid and records which keys are near each cell
    private void buildCellIndex() {
        // Ceiling division, so ten cells always cover the width. Example: width 1081 gives
        // cellWidth 109, and the grid spans 1090.
        this.cellWidth = (this.getWidth() + 10 - 1) / 10;
        this.cellHeight = (this.getHeight() + 5 - 1) / 5;
        this.cellIndex = new int[50][];
        // Scratch buffer reused for every cell. Its size is the key count, so count can never
        // overrun it.
        int[] indices = new int[this.keyList.size()];
        int width10 = this.cellWidth * 10;
        int height5 = this.cellHeight * 5;

        for(int x = 0; x < width10; x += this.cellWidth) {
            for(int y = 0; y < height5; y += this.cellHeight) {
                int count = 0;

                for(int i = 0; i < this.keyList.size(); ++i) {
                    KeyboardLayout2.KeyboardKey key = this.keyList.get(i);
                    // A key joins a cell when its centre is within the hit radius of any of the
                    // cell's four corners.
                    if(key.distanceSquared(x, y) < this.hitRadiusSq || key.distanceSquared(x + this.cellWidth - 1, y) < this.hitRadiusSq || key.distanceSquared(x + this.cellWidth - 1, y + this.cellHeight - 1) < this.hitRadiusSq || key.distanceSquared(x, y + this.cellHeight - 1) < this.hitRadiusSq) {
                        indices[count++] = i;
                    }
                }

                int[] cellKeys = new int[count];
                System.arraycopy(indices, 0, cellKeys, 0, count);
                // Row-major slot: the cell at column 3, row 2 lands at 2 * 10 + 3 = 23.
                this.cellIndex[y / this.cellHeight * 10 + x / this.cellWidth] = cellKeys;
            }
        }

    }

    /**
     * Points outside the layout get a new empty array. Points inside get the cached array itself,
     * so callers must not modify it.
     */
    public int[] getKeysAt(int x, int y) {
        if(this.cellIndex == null) {
            this.buildCellIndex();
        }

        if(x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight()) {
            int cell = y / this.cellHeight * 10 + x / this.cellWidth;
            // Guards against slots beyond the 5x10 grid.
            if(cell < 50) {
                return this.cellIndex[cell];
            }
        }

        return new int[0];
    }

    public static class KeyboardKey {
        public int width;
        public int height;
        public int gap;
        public int x;
        public int y;
        public boolean pressed;
        public boolean checked;
        public int[] codes;
        public CharSequence label;
        public CharSequence popupLabel;
        public Drawable icon;
        public Drawable iconPreview;
        public Drawable background;
        public int popupResId;
        public int popupWidth;
        public int popupHeight;
        public int keyCode;
        public boolean enabled;
        public boolean modifier;
        public boolean sticky;
        public boolean checkable;
        /**
         * Bit 1 marks the left edge, 2 the right, 4 the top and 8 the bottom. isInside relaxes the
         * matching bound for each set bit.
         */
        public int edgeFlags;
        private static final int[] STATE_CHECKABLE_CHECKED = new int[]{android.R.attr.state_checkable, android.R.attr.state_checked};
        private static final int[] STATE_PRESSED_CHECKABLE_CHECKED = new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked};
        private static final int[] STATE_CHECKABLE = new int[]{android.R.attr.state_checkable};
        private static final int[] STATE_PRESSED_CHECKABLE = new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable};
        private static final int[] EMPTY_STATE = new int[0];
        private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
        private static final int[] STATE_KEY_DISABLE= new int[]{R.attr.key_disable};

        public KeyboardKey() {
        }

        public void toggleChecked() {
            this.checked = !this.checked;
        }

        /**
         * Always flips checked. Flips pressed only for a checkable key released over itself.
         */
        public void release(boolean onTheKey) {
            this.checked = !this.checked;
            if(this.checkable && onTheKey) {
                this.pressed = !this.pressed;
            }

        }

        public boolean isInside(int x, int y) {
            boolean leftEdge = (this.edgeFlags & 1) > 0;
            boolean rightEdge = (this.edgeFlags & 2) > 0;
            boolean topEdge = (this.edgeFlags & 4) > 0;
            boolean bottomEdge = (this.edgeFlags & 8) > 0;
            // An edge flag lets a point beyond that side still count, as long as it is not past
            // the far side. For example, a left-edge key at x = 0 and width 50 accepts x = -20.
            return (x >= this.x || leftEdge && x <= this.x + this.width) && (x < this.x + this.width || rightEdge && x >= this.x) && (y >= this.y || topEdge && y <= this.y + this.height) && (y < this.y + this.height || bottomEdge && y >= this.y);
        }

        public int distanceSquared(int x, int y) {
            // Integer halving, so the centre of an odd-width key rounds toward its left or top.
            int dx = this.x + this.width / 2 - x;
            int dy = this.y + this.height / 2 - y;
            return dx * dx + dy * dy;
        }

        /**
         * Disabled keys always report key_disable, whatever their other flags. Each branch returns
         * a shared static array, which callers must not alter.
         */
        public int[] getDrawableState() {
            int[] states = EMPTY_STATE;
            if (enabled) {
                if (pressed) {
                    states = this.checked ? STATE_PRESSED_CHECKABLE_CHECKED : STATE_CHECKABLE_CHECKED;
                } else if (this.checkable) {
                    states = this.checked ? STATE_PRESSED_CHECKABLE : STATE_CHECKABLE;
                } else {
                    if (this.checked) {
                        states = STATE_PRESSED;
                    }
                }
            } else {
                states = STATE_KEY_DISABLE;
            }

            return states;
        }
    }

    public static class KeyRow {
        /**
         * Private, yet read directly by fitToWidth; this works because the classes are nested.
         */
        private ArrayList<KeyboardLayout2.KeyboardKey> keys;
    }

    public static class KeyRowGroup {
        private ArrayList<KeyboardLayout2.KeyRow> rows;
    }
}
