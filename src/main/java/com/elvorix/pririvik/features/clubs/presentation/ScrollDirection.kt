/*
 * Names the two horizontal scroll directions, visible only within this file.
 */
package com.elvorix.pririvik.features.clubs.presentation

private enum class ScrollDirection { Left, Right }
