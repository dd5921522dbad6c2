/*
 * Member-free class; its instances hold no data and differ only by identity.
 */
package app.view

class EmptyViewMarker
