package com.selmerel.telas;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from TelaAjustes; its own screen is not part of this code.
 */
public class TelaConta extends AppCompatActivity {
}
