package com.renvenix.easydiag.app.provider;

import androidx.core.content.FileProvider;

/**
 * 描述: 自定义FileProvider
 */
public class MyFileProvider extends FileProvider {
}
