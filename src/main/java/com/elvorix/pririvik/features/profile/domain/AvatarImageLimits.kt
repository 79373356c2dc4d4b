/*
 * Upper bound on avatar upload size: 3 × 1024 × 1024 = 3,145,728 bytes.
 */
package com.elvorix.pririvik.features.profile.domain

const val MaxAvatarImageBytes = 3 * 1024 * 1024
