/*
 * Declares one private static String field and no methods.
 */
package com.velvenia.Zolo.helpers.security;

public class EncryptionUtil {
    private static String cipherText = "jg7DnS2JXGhALte5yduIsuQKKvwsecGNbcTnJIO3oZs6HaKkheQr95cjjNK8PYHkVD9gfcDkXe1Tzy5zHmnnzorKJ3iAOl9KXoYO";
}
