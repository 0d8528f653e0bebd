package com.game.ui;

/** Only the type is used (GameActivity.helpView). */
public class UnlockFlags {
}
