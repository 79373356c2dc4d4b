package pririvik.composeapp.generated.resources

/**
 * Holder of the generated accessors: String0_commonMain.kt adds one property to Res.string per
 * entry of composeResources/pririvik.composeapp.generated.resources/values/ (src/main/assets).
 */
internal object Res {
    object string
}
