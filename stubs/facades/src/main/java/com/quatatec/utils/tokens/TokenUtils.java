// Stands in for the maker's helper library (com.quatatec.utils): the token helper, which callers name only for their loggers.
package com.quatatec.utils.tokens;

public class TokenUtils {
}
