/**
 * One row of a MenuModel. Selecting it runs its command with its argument; a row with a feature is
 * shown only where MIDlet.checkFeature reports that feature.
 */
public final class MenuEntry {
    public String label;
    private String command;
    private String argument;
    private String feature;

    public MenuEntry(String label, String command, String argument, String feature) {
        this.label = label;
        this.command = command;
        this.argument = argument;
        this.feature = feature;
    }

    public final boolean isEnabled() {
        return feature == null || MIDlet.checkFeature(feature) == 1;
    }

    public final void select() {
        MIDlet.menuManager.runCommand(command, argument);
    }
}
