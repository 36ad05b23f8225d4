/*
 * A test screen whose layout is built in code with two labelled buttons, plus two static helpers
 * that the activity itself never calls. testRSA encrypts the current time string with an RSA 2048
 * public key through SanWeiSecurityImpl. In the completion callback it decrypts the ciphertext
 * with the private key at the same index and prints each step. testSM2 pairs each entry of a token
 * array with the key at the same index.
 */
package cn.valvofen.android.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.sanwei.SanWeiSecurityImpl;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * Description: 用来测试的activity
 */

public class TestActivity extends FragmentActivity {

    /**
     * The result comes back through onPublicKeyEncDataComplete on the handler passed in, and that
     * is where decryption also happens, so every outcome is seen only in the printed log lines.
     */
    public static void testRSA(){
        // The public and private key arrays are paired by index j, so both need the same length
        // and the same order; entry j of one must match entry j of the other.
        String[] publicKeyArrayTemp = {
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0hjjOqBNgcjGknVS1P1eMZFkWzE4OPXnylH3C0cJSU990F56YYwYdgpdqOviptPoG1RzkcwotBOgK/GXe6poGtCFLJdcK0ooAVS+fKDAPyDL4bsRHf6RZaJvKPefM/Ylh37XQC6EkER63tfo9U4X+EFW/vqcMaoNU5sRIQbAkuRAN3LOHjr3iR6BrqIAVUVg5j6FiBVhQYupRBvhd5Fj81eKBYgYa8yeDAdx9JnB3sZE6uVfCmTlPJnekXJWAApBBji3M+U8bXnIDkZ0RmDmffLffAzSYQuBZH27bY55K+N647o9lBqbfDOLFsHe7pj7f7qlI2jNxVZfR4QzDOST/wIDAQAB"
        };

        String[] privateKeyArrayTemp = {
                "YOUR_RSA_PRIVATE_KEY"
        };
        // The anonymous handler captures this instance, so it must stay effectively final for the
        // callback to call privateDecrypt4Test on it.
        SanWeiSecurityImpl securityImpl = new SanWeiSecurityImpl();
        // 初始化
        String data = String.valueOf(System.currentTimeMillis());
        // Both bounds are 1, so only the key pair at index 0 is used; raising the j bound past
        // either array's length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 1; j++) {
                String publicKey = publicKeyArrayTemp[j];
                String privateKey = privateKeyArrayTemp[j];
                securityImpl.publicKeyEncData(data, EnumAlgorithm.RSA_2048, publicKey,
                        "ODM2QkE0QkY3MTVCQTgxMDI3QzE3MjNBQUQ3ODlGNTkwMjg5NTdGMjdGMzM5ODkxMkE0RkVFMTBFM0REQkZFQ0ZDRkQwOEY1OTAyNDcxQkFEMUY5QzRENzEwMkRENjRCMTg4Nzk1RjE1NDJERjc3OUJGOTI4OTBFNTgyM0U3RUE3Rjk1REI1NjkwNTgxMUY2M0E0RDczMzVCMzRBMUIwOUZCMUYwMkVBRUM0RjUxNEI3OTZDNThBQjI4RDk0QjUxOTA4REQzOUVDNTNEMUFENEI3MDEyNzNFREU0NkJEMUQ2RkEwRTBFMTgyMkI2RTI1OTA0NTQwRjhGNDZCN0E0RA==", new SimpleSecurityResultHandler(){
                            @Override
                            public void onPublicKeyEncDataComplete(boolean success, String msg, String encryptText) {
                                // The base handler's behaviour runs first, before the logging and
                                // decryption added here.
                                super.onPublicKeyEncDataComplete(success, msg, encryptText);
                                System.out.println("TestActivity, success:"+success);
                                System.out.println("TestActivity, errorMsg:"+msg);
                                System.out.println("TestActivity, ciphertext:"+encryptText);
                                // Decryption is attempted only when encryption reported success,
                                // so encryptText is not passed on after a failure.
                                if(success){
                                    // This byte array shadows the outer data string inside the
                                    // callback. It is decrypted with the private key from the same
                                    // index j as the public key used to encrypt.
                                    byte[] data = securityImpl.privateDecrypt4Test(EnumAlgorithm.RSA_2048, privateKey, encryptText);
                                    // The returned bytes are turned back into text as Base64, so
                                    // the printed value is the Base64 form of the decrypted bytes
                                    // rather than the bytes read as characters.
                                    String clearText = Base64.encodeBytes(data);
                                    System.out.println("TestActivity, clearText:"+clearText);
                                    // An empty Base64 result is routed to the error branch and any
                                    // non-empty result to the success branch.
                                    if(StringUtils.isEmpty(clearText)){
                                        //error
                                    }else{
                                        //成功
                                    }
                                }else{
                                    //加密数据失败
                                }
                            }
                        });
            }
        }
    }

    /**
     * The token and key arrays are paired by position, and each needs at least 20 entries because
     * the loop below reads indexes 0 through 19.
     */
    public static void testSM2(){
        String[] token = {"rr123+61jjxUG27IzyUcjHP/SasgmZL+Ay/rsHN5utSr5NvE0tykJtJ84RzmVceoKXREt940btFZdbwTvMDFHA==", "LHZImGWDiVepEQJ6nvIPLEx/airp5cQ6q6l3seUapXTO5dHDDM9MBrixZhiENY2t1Qz1U3je7DuoTQzGO5XSag==", "JVPAOymJKZjNCLknBVHQ34uw2JWdvPrZLhbcjBCXgK+Wy7IDAP55AwlM7ncWVWTOQm+VRAQgJWE/zlkVSQGjNg==",
                "MT4s22vz9CRUfwlRaioE9qffBkihPTCbYzIp0zcz81EoKNSrrKo6cUiFoBqc0fYcBbhFBQf50fi84cJB/K5tPA==", "FxsvL+61zytIqH/URmjDqsnxALrWcXoXXYGuMHkJFOwlm0BozCdn7Qatnl2BSHgq64Dcj7w4X+o+TdqrfSvdPg==",
                "JHXNzsT0qomE5o9kNYQhW8cCJ9MPdQWrYczkqOH5sXQTiMczsu+pef9W0PwjPlB2fjRgtxHSuAIt10NP2ijN7g==", "eoGpGICIZzFNapfY3zw12m/SWuweQlqAxwRqKUlDJp+9Uch9N1linmaF0aOhO0fb46j3GdtlK1aC9cK+wAmMlw==",
                "bSOn7BJXCUvIinLXtNLPX9Em5EmLogK30DrOhBa5ZGjMWHavoXSKLVPAFN/esU/3rOkEb6+XSQeKBFxCyS0d3A==", "Tt2EHNFl50kc12F4kS0x5uh+dvNOj+wTDtkkMnbHsxs4IAx9/2XjyLrymMSV4XoNt3g9/l2J9euWQVf9S5cK0g==",
                "vkm1OymGypR4Hcu+c8debAhyXhjEE64AGSk+0WomAWohFpWE6/QOaeHP0hoTPjHsyloG6YMOM6tZFNEzM1wO9g==", "aglyZpxjdkXV4OsIJ0K/P25pTOProdhgrgiyLc/qOKBxcGnY2y0E0SXlnGo1isM2JOVRkobl18FSy5RT6Mv/1w==",
                "zGlgUq0NC/1pTN8VPTfwtg8pUylW/TA7ki7+qglYDTXoefl/5eVvCTY+79MKk6vO4HBaQ0poGXwblzOcTNqcDw==", "ItYV3HT9qNNup1EinI6duHk2JgRvCS9AtvKvMopmTDxew+QN+vaC9Fi6/h4Bmus3R8auqVX2j4txWlNQL/s2CA==",
                "dOl4KauOIAWhXZWMJTgAgGe41q1umUhs65CElbh8eV//00AMxkpvUUBjYkUbEPWD91fqBWg6jD3Uq3s7IPVdRQ==", "Bq3L9x4A70NmvDcmFnJmGMMai1xZ6PhURHz87yB2F+y7dHES8UzUvFakuQjdUtM2ikh5nd7/RFsxDbUH/FjoBw==",
                "8KybD4LXJTZ87wJ1QIO94TpZw14CFRvVEAfD/nT2FXE7ALAcYlMBKCN4h15vV0gDdK9JT/KgsUTp+YflCvL6Hw==", "BkoyIOTC8XrGjjA0aCZrB2ZI030eolq+NN6S2l3+r9JTHHhbju61RWBOgRAl6i6M/TtZej0p52NgDV6ByR+kkQ==",
                "uTeP65NdRVzaXIvHgR0nKXGAG1qf4VvJlqpNKeYNUyWd03tppRvpq/47CC3d8rYaKbWdm0v2f7eoyVV0VJltxg==", "p7yK0BJeE8qXtLSUowDBTR9+gVweG5f8ukGUkbKLqMFQIRk5lBSLS1YGZqO/pYfMN4iBhm1pRyHM9Cbc73QGZg==",
                "rHEc9VzHWghWsmypYG+8D7vdz/DEWeZFO9shiDKUny9QXXthnumnbJTPMlcICLk+wCaZXl/mvQvsN0CpfGEARA=="};
        String[] key = {"/M1Ef8G+CVu1kFqloPcBOlSa00dGR/0RqhXf6y2QEhw=", "WKgMFL2KVsnL4dlA8c17fvJ+B+t0ExVeXDTPe2sxwas=",
                "hmrDuu7tTE2xX2r2LFf6wcQkE1/wAI44Y/BrIGkF2pU=", "juukbNN0W7eVPq2eRXjhjozDCX641pmhQf2AxeINOFY=", "QaXN5TE0tMqzzgzziVHOTuk6P6PvZ6B0YU4+Tm7XDzM=",
                "4XA6jMby2kfq7sB8YYP+HdJJtSeT5rdXAH6bnaGLTvY=", "LyvEMODFqdWikG11hswHK+SAtP6iJ22X2o0ChbB5Ky8=", "uiAJmczfuV54M/xG2V8amSd+WunRMsEk7ekxVwcBr/c=",
                "CpNHLIkTV4oYEPYW7MbW7osCRNpEFcVc+Q0fgaVdst8=", "7lIH2fIJM4TgpxYYNJOt4Ty1ARyuhcBc9k2NgagnorM=", "x8VIP2dLHjH+34QA6FcFLIt8xUGSVx6Y7bTGDaxgXDU=",
                "5TDmDB0DV1EcS0LNEZ3CZ71pSv6eCASVD8shTxgWJ3g=", "B1Baxznq606qvtVjNvzWg/rT9mIHlQ39+EY5SXm4H7g=", "rIyDru220IxD28nulS0jztVYoOde+/9y46Nk07IbUB0=",
                "dzNS2qKmXYOZ4Fnf16O6tgXzqxXWM+SbqHtGFXXunpI=", "l7d5i6k88oCHGt0DJHAdgdzPazDvCeYfv3FR6S6TVrQ=", "De4m5NV4y/gbpVznfIkT+JWjwqWuw5Mu2NglLO4JLxQ=",
                "gBmyn42CVdJuIFPTjpfBvo5aw3adtNVgZWmV9ggO6ts=", "WyCK595hU8yezsYTVaCy4vuuF28idHBM40Z0x/oqvy0=", "OMJTpVbojrrdGIKYU4GUJjERh0JZWOOlAeg8w6S02uE="};
        SanWeiSecurityImpl securityImpl = new SanWeiSecurityImpl();
        for (int i = 0; i < 20; i++) {
            String tokenTemp = token[i];
            String keyTemp = key[i];
        }
    }


    /**
     * The view tree is created in code rather than inflated from a layout resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A LinearLayout made this way keeps its default horizontal orientation, so the two
        // buttons sit side by side.
        final LinearLayout linearLayout = new LinearLayout(this);
        // The layout becomes the content view before it has children; views added to it afterwards
        // still appear because it is already attached.
        setContentView(linearLayout);


        Button testBtn = new Button(this);
        testBtn.setText("测试");

        Button productBtn = new Button(this);
        productBtn.setText("正式");

        // The order of addView calls sets the on-screen order, so the test button comes before the
        // production button.
        linearLayout.addView(testBtn);
        linearLayout.addView(productBtn);

        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        productBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
