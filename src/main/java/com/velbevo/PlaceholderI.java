package com.velbevo;

// 占位
public final class PlaceholderI {}
