public final class MenuModel {
    public String title;
    public MenuEntry[] items;
    public String key;
    public String[][] options = null;
    public String[] optionLabels = null;
    public String okLabel = Labels.okLabel;
    public String cancelLabel = Labels.cancel;
    public String backLabel = Labels.okLabel;
    public String helpLabel = Labels.back;
    public String[][] replacements;

    public MenuModel(String string, MenuEntry[] arrchoice, String[][] arrstring) {
        this.title = string;
        this.items = arrchoice;
        this.options = arrstring;
        // Each option row needs at least one entry; its first entry becomes the label.
        if (this.options != null) {
            this.optionLabels = new String[this.options.length];
            int n = 0;
            while (n < this.options.length) {
                this.optionLabels[n] = this.options[n][0];
                ++n;
            }
        }
    }

    public MenuModel(String string, MenuEntry[] arrchoice) {
        this(string, arrchoice, null);
    }

    public final Panel[] createItems() {
        Panel[] arrpanel = new Panel[this.items.length];
        int count = 0;
        int n = 0;
        while (n < this.items.length) {
            // Disabled choices are skipped. Each panel keeps its index in the full items array, so
            // onItemSelected maps back correctly.
            if (this.items[n].isEnabled()) {
                arrpanel[count++] = new MenuItemPanel(this, MenuModel.applyReplacements(this.items[n].label, this.replacements), n);
            }
            ++n;
        }
        Panel[] result;
        // The array is trimmed only when something was skipped.
        if (count != this.items.length) {
            result = new Panel[count];
            System.arraycopy(arrpanel, 0, result, 0, count);
        } else {
            result = arrpanel;
        }
        return result;
    }

    public final void onItemSelected(Panel panel) {
        MenuItemPanel menuItemPanel = (MenuItemPanel)panel;
        this.items[menuItemPanel.index].select();
    }

    private static String applyReplacements(String string, String[][] arrstring) {
        // Pairs are applied in order, so later pairs see earlier output. Each pair needs two
        // entries.
        if (arrstring != null) {
            int n = 0;
            while (n < arrstring.length) {
                string = GameMidlet.replaceText(string, arrstring[n][0], arrstring[n][1]);
                ++n;
            }
            return string;
        }
        return string;
    }
}
