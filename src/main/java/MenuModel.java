/**
 * Describes a named menu: its entries, optional option rows, soft-key labels and text replacement
 * pairs. createItems turns each enabled entry into a MenuItemPanel that stores the entry's
 * original index. onItemSelected reads that index back to call select on the matching entry.
 */
public final class MenuModel {
    public String name;
    public MenuEntry[] items;
    public String pageTitle;
    public String[][] options = null;
    public String[] optionLabels = null;
    public String leftKeyLabel = Labels.okLabel;
    public String rightKeyLabel = Labels.cancel;
    public String menuLeftKeyLabel = Labels.okLabel;
    public String menuRightKeyLabel = Labels.back;
    public String[][] replacements;

    public MenuModel(String name, MenuEntry[] items, String[][] options) {
        this.name = name;
        this.items = items;
        this.options = options;
        if (this.options != null) {
            // The first element of each option row becomes that row's label, so every row needs at
            // least one string.
            this.optionLabels = new String[this.options.length];
            int i = 0;
            while (i < this.options.length) {
                this.optionLabels[i] = this.options[i][0];
                ++i;
            }
        }
    }

    public MenuModel(String name, MenuEntry[] items) {
        this(name, items, null);
    }

    public final Panel[] createItems() {
        Panel[] panels = new Panel[this.items.length];
        int count = 0;
        int i = 0;
        while (i < this.items.length) {
            if (this.items[i].isEnabled()) {
                // Disabled entries are skipped, but the original index i is stored, so selection
                // still reaches the right entry even when rows are missing.
                panels[count++] = new MenuItemPanel(this, MenuModel.applyReplacements(this.items[i].label, this.replacements), i);
            }
            ++i;
        }
        Panel[] result;
        // The array is copied down only when entries were skipped; for example, five entries with
        // two disabled give a three-element result.
        if (count != this.items.length) {
            result = new Panel[count];
            System.arraycopy(panels, 0, result, 0, count);
        } else {
            result = panels;
        }
        return result;
    }

    public final void onItemSelected(Panel panel) {
        MenuItemPanel menuItemPanel = (MenuItemPanel)panel;
        this.items[menuItemPanel.index].select();
    }

    /**
     * Each pair is searched text first and its replacement second, applied in order to the output
     * of the previous pair; with null pairs the text comes back unchanged.
     */
    private static String applyReplacements(String text, String[][] replacements) {
        if (replacements != null) {
            int i = 0;
            while (i < replacements.length) {
                text = GameMidlet.replaceText(text, replacements[i][0], replacements[i][1]);
                ++i;
            }
            return text;
        }
        return text;
    }
}
