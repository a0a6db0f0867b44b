/**
 * Sends a friend an SMS. In competition mode each sent message is counted and saved with the
 * player's number; in tell-a-friend mode ("tellafriend" as argument) nothing is counted.
 */
public final class CompetitionScreen extends ScrollContainer {
    private boolean tellAFriend;

    public CompetitionScreen(MIDlet midlet) {
        super(midlet, 777);
        items = new UiComponent[] { MIDlet.captionField, MIDlet.friendNumberField, MIDlet.sendButton };
        slotIds = new int[] { 4, 1, 2 };
        labels = new String[] { "competition" };
        showHeader = false;
    }

    public final void layoutItems() {
        MIDlet.captionField.caption = Labels.helpDialText;
        MIDlet.friendNumberField.inputType = 2;
        MIDlet.friendNumberField.caption = "";
        MIDlet.friendNumberField.inlineEditable = true;
        MIDlet.friendNumberField.maxDisplayHeight = GameMidlet.screenWidth;
        MIDlet.sendButton.currentLabel = Labels.send;
        measureItems();
        selectItem(1);
    }

    /**
     * Only the button sends. The message is sent in the background; onSmsSent reports the result.
     */
    public final void onEnter() {
        if (selectedIndex != 2) {
            return;
        }
        String number = MIDlet.friendNumberField.caption;
        SmsSender sender = FeatureLoader.loadMessagingSupport();
        if ("".equals(number)) {
            showMessage(Labels.enterNumber, Labels.okLabel, "", 0);
        } else if (sender == null) {
            showMessage(StringTable.text13, Labels.okLabel, "", 0);
        } else {
            // Shown first, so the result that onSmsSent reports replaces it.
            showMessage(Labels.backgroundSend, Labels.okLabel, "", 0);
            sender.send(number, StringTable.text46);
        }
    }

    public final void onSmsSent(boolean sent) {
        String text;
        if (!sent) {
            text = StringTable.text13;
        } else if (tellAFriend) {
            text = StringTable.text45;
        } else {
            MIDlet.sentCount++;
            ((MIDlet) BaseScreen.midlet).saveData();
            if (MIDlet.sentCount < 5) {
                text = GameMidlet.replaceText(StringTable.text42, "%MSG%", "" + MIDlet.sentCount);
                text = GameMidlet.replaceText(text, "%MSG2%", "" + (5 - MIDlet.sentCount));
            } else if (MIDlet.sentCount == 5) {
                text = StringTable.text43;
            } else {
                text = StringTable.text44;
            }
        }
        showMessage(text, Labels.okLabel, "", 0);
        BaseScreen.midlet.wakeGameThread();
    }

    public final void onMessage(String command, Object data, Object argument) {
        tellAFriend = "tellafriend".equals(argument);
        super.layoutItems();
    }
}
