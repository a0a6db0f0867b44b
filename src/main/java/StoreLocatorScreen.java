/**
 * Lists store names from StoreData.stores as HeaderPanels. On Enter, it asks the platform to open
 * a web page built from the city code received by onMessage() and the selected store's second
 * column. When platformRequest() returns true the MIDlet terminates, since MIDP then requires it
 * to exit before the request is served. Any exception is swallowed.
 */
public final class StoreLocatorScreen extends ScrollContainer {
	private int storeIndex = 0;
	private ItemList storeList;
	private String cityCode;

	public StoreLocatorScreen(final MIDlet midlet) {
		super(midlet, 0);
		super.items = new UiComponent[1];
		super.slotIds = new int[1];
		this.storeList = MIDlet.itemList;
		super.items[this.storeIndex] = this.storeList;
		super.slotIds[this.storeIndex] = 0;
		super.labels = new String[] { "store" };
		super.pageTitle = "Store locator";
		super.showHeader = false;
		super.hasLabels = false;
	}

	public final void layoutItems() {
		super.layoutItems();
		super.leftKeyLabel = Labels.search;
		super.rightKeyLabel = Labels.back;
		final Panel[] panels = new Panel[StoreData.stores.length];
		for (int i = 0; i < panels.length; ++i) {
			panels[i] = new HeaderPanel(StoreData.stores[i][0]);
		}
		this.storeList.setItems(panels);
		super.measureItems();
		super.selectItem(this.storeIndex);
	}

	public final void onMessage(final String command, final Object data, final Object argument) {
		// Keeps the argument's text as the city code that onEnter() puts into the request.
		this.cityCode = argument.toString();
	}

	public final void onEnter() {
		try {
			if (!BaseScreen.midlet.platformRequest("http://wap.yell.ru/" + this.cityCode + "/index.php?_=company&cf=" + StoreData.stores[this.storeList.selectedIndex][1])) {
				return;
			}
			BaseScreen.midlet.terminate();
		}
		catch (Exception ex) {}
	}
}
