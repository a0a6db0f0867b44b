import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {
    private String address;
    private String message;

    /**
     * Sends on a new thread so the blocking connection does not stall the UI. Each call hands its
     * thread a sender of its own, so overlapping sends keep their own address and text.
     */
    public final void send(String number, String text) {
        final SmsSender job = new SmsSender();
        job.address = new StringBuffer().append("sms://").append(number).toString();
        job.message = text;
        new Thread(new Runnable(){

            @Override
            public final void run() {
                SmsSender.runSend(job);
            }
        }).start();
    }

    private void sendNow() {
        MessageConnection msgConnection = null;
        try {
            // Throws when the wireless messaging API is missing, which reports a failed send.
            Class.forName("javax.wireless.messaging.Message");
            msgConnection = (MessageConnection) Connector.open(this.address);
            TextMessage textMessage = (TextMessage)msgConnection.newMessage("text");
            textMessage.setPayloadText(this.message);
            msgConnection.send(textMessage);
            msgConnection.close();
            GameScreen.panel.onSmsSent(true);
            return;
        }
        catch (Exception e) {
            // A connection opened before the failure is closed too.
            try {
                if (msgConnection != null) {
                    msgConnection.close();
                }
            } catch (Exception ignored) {
            }
            GameScreen.panel.onSmsSent(false);
        }
    }

    public static void runSend(SmsSender smsSender) {
        smsSender.sendNow();
    }

}
