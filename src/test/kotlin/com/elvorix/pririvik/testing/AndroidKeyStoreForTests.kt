/*
 * Puts a JCA provider named "AndroidKeyStore" in place once. Its KeyStore and AES KeyGenerator
 * engines share one in-memory map from alias to SecretKey. Generating a key after init with a
 * KeyGenParameterSpec files the key under that spec's alias, and the key store reads, lists and
 * deletes entries in the same map. install() has to run before code looks up the provider by name.
 */
package com.elvorix.pririvik.testing

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Robolectric has no "AndroidKeyStore" provider (robolectric#1518), so the app's AES key for the
 * saved refresh token cannot be made there. This provider keeps such keys in memory: KeyStore
 * "AndroidKeyStore" and KeyGenerator "AES" of provider "AndroidKeyStore", for tests only.
 */
object AndroidKeyStoreForTests {
    /**
     * Shared by both engines and kept for the whole JVM. An entry leaves only through deletion via
     * the key store.
     */
    internal val keys = mutableMapOf<String, SecretKey>()

    fun install() {
        // The name check makes repeated install calls add the provider only once.
        // Security.addProvider appends it at the lowest preference.
        if (Security.getProvider(ProviderName) == null) Security.addProvider(KeyStoreProvider())
    }

    private const val ProviderName = "AndroidKeyStore"

    class KeyStoreProvider : Provider(ProviderName, "1.0", "In-memory AndroidKeyStore for tests") {
        init {
            // These entries map JCA service names to class names, which the JCA instantiates by
            // reflection, so both engine classes keep public no-argument constructors.
            put("KeyStore.AndroidKeyStore", InMemoryKeyStore::class.java.name)
            put("KeyGenerator.AES", InMemoryAesKeyGenerator::class.java.name)
        }
    }

    class InMemoryAesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null

        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        /**
         * Only this init records an alias. Init with a size or a random source leaves the alias
         * unchanged, and a spec that is not a KeyGenParameterSpec makes the cast throw
         * ClassCastException.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        override fun engineGenerateKey(): SecretKey {
            // 32 random bytes make a 256-bit AES key, whatever key size was requested.
            val key = SecretKeySpec(ByteArray(32).also(SecureRandom()::nextBytes), "AES")
            // With no spec init beforehand, the key is returned but not kept under any alias.
            alias?.let { keys[it] = key }
            return key
        }
    }

    class InMemoryKeyStore : KeyStoreSpi() {
        /**
         * Passwords are ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        /**
         * Only secret keys are held, so every certificate query answers false or null.
         */
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        /**
         * Storing raw key bytes or certificates is not supported and throws.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate?) = throw UnsupportedOperationException()
        /**
         * Load and store do nothing because the map is the only storage. KeyStore.load(null) still
         * succeeds, and the KeyStore API requires it before any other use.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
