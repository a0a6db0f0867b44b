/**
 * Panel wrapping the given text in one unpadded OutlinedText, with fixed margins, spacing and
 * style.
 */
public final class ImageItem extends Panel {
	public ImageItem(final String text) {
		super.items = new MarqueeText[1];
		(super.items[0] = new OutlinedText(text)).setPadding(0, 0, 0, 0);
		super.items[0].alignFlags = 6;
		this.setMargins(3, 3, GameScreen.lineHeight / 2, 3);
		super.spacing = 2;
		super.alignment = MIDlet.styleLarge;
	}
}
