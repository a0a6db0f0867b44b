import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {
    private String address;
    private String message;

    /**
     * Sends on a new thread so the blocking connection does not stall the UI. Each call overwrites
     * the shared fields, so overlapping sends share them.
     */
    public final void send(String string, String string2) {
        this.address = new StringBuffer().append("sms://").append(string).toString();
        this.message = string2;
        new Thread(new Runnable(){

            @Override
            public final void run() {
                SmsSender.runSend(SmsSender.this);
            }
        }).start();
    }

    private void sendNow() {
        try {
            // Throws when the wireless messaging API is missing, which reports a failed send.
            Class.forName("javax.wireless.messaging.Message");
            MessageConnection msgConnection = (MessageConnection) Connector.open(this.address);
            TextMessage textMessage = (TextMessage)msgConnection.newMessage("text");
            textMessage.setPayloadText(this.message);
            msgConnection.send(textMessage);
            msgConnection.close();
            GameScreen.panel.onSmsSent(true);
            return;
        }
        catch (Exception e) {
            GameScreen.panel.onSmsSent(false);
        }
    }

    public static void runSend(SmsSender smsSender) {
        smsSender.sendNow();
    }

}
