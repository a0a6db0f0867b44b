/**
 * Each loader checks for the platform API class first, so the dependent class is loaded only where
 * the API exists.
 */
public final class FeatureLoader {
   // Returns null when the PIM API is not available on the device.
   public static PimSupport loadPimSupport() {
      PimSupport feature = null;

      try {
         if (Class.forName("javax.microedition.pim.PIM") == null) {
            return null;
         }
      } catch (Exception ex) {
         return null;
      }

      // A failed instantiation also yields null.
      try {
         feature = (PimSupport)Class.forName("PimSupport").newInstance();
      } catch (Exception ex) {
      }

      return feature;
   }

   // Returns null when the wireless messaging API is not available on the device.
   public static SmsSender loadMessagingSupport() {
      SmsSender feature = null;

      try {
         if (Class.forName("javax.wireless.messaging.Message") == null) {
            return null;
         }
      } catch (Exception ex) {
         return null;
      }

      try {
         feature = (SmsSender)Class.forName("SmsSender").newInstance();
      } catch (Exception ex) {
      }

      return feature;
   }
}
