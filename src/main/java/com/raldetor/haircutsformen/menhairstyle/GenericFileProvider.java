/*
 * Subclasses FileProvider with no changes, giving a separate class to declare as a provider.
 */
package com.raldetor.haircutsformen.menhairstyle;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider{

}
