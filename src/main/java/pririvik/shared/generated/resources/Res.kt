package pririvik.shared.generated.resources

/**
 * Holder of the generated accessors: Drawable0_commonMain.kt adds one property to Res.drawable per
 * file under composeResources/pririvik.shared.generated.resources/drawable/ (src/main/assets).
 */
internal object Res {
    object drawable
}
