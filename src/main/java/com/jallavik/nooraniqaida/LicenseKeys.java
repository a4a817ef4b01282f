/*
 * Holds two public static strings for purchases: the product id, assigned in the static
 * initializer, and a Base64-encoded public key. Any class can read or reassign either one.
 */
package com.jallavik.nooraniqaida;

public class LicenseKeys {
    public static String productId;

        static{
            productId = "nooraniqaida_01";
        }

    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1ywvMyRXzOz31ciYL4Nx4KIuyaTx/R3oiWNITm8+653q4SyTZFIZO2339V+P3FA++wRppoLOcPtfBDhvmAYq4gz/NgNhqo7RY2UgUvw8FjYtQrAXGYrty22yMkSeiGL0aR0tsbqAA7fkSDyXZOoDqvezr779IWe0SgghfyM0+vVZJauIoGWK4hSMmruPDd4CtmRW2wU4/KxIibIkc+E28LPJ6U6JfR61V0ypoLsdVIll0okZIZiXHqaKpzp6UHXtIChxvFRyID9FDaCmmXDCKsmVFbXxgd2jJOLfDLCHZAjWLMUaBxIYvhjCgcRopTYOdvGatWaw7aKaLkfsU4fkVQIDAQAB";
}
