/**
 * Store chains listed by StoreLocatorScreen: the chain's name, then its company id in the store
 * directory the request opens. The ids are sample data.
 */
public final class StoreData {
    public static String[][] stores = new String[][] {
            { "Обувь для всех", "10234" },
            { "Мир обуви", "10457" },
            { "Аптека рядом", "10892" } };
}
