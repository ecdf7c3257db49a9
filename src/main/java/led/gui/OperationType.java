/*
 * Three operation kinds: fade in, fade out, set tile collection name.
 */
package led.gui;

enum OperationType {

	FadeIn,
	FadeOut,
	SetTileCollectionName
}
