/*
 * Stress-tests the security layer with random payloads. Each test builds random bytes,
 * Base64-encodes them, runs them through encryption and, where shown, decryption, then prints
 * counts to standard output. test() waits three seconds on the main handler and then runs the SM2
 * batch decrypt test. That test encrypts on a thread pool and posts every ciphertext back to the
 * main handler. Only when all 2000 have arrived does it split them into groups and start batch
 * decryption, so the ciphertext list and its counter are touched only from runnables posted to the
 * main handler.
 */
package cn.valvofen.lib.security.test;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.security.SecurityFactory;
import cn.valvofen.lib.security.SecurityManager;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.security.model.PublicKeyEncryptInfo;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.sanwei.SanWeiSecurityImpl;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.random.RandomUtil;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SecurityTest
{
    /**
     * Certificate whose key each SM2 pool task encrypts against; it is Base64-decoded afresh
     * inside every task.
     */
    private static final String encCert = "MIICvTCCAmGgAwIBAgIQTlqK5cQivFWzzZ85mfGZIzAMBggqgRzPVQGDdQUAMFExCzAJBgNVBAYTAkNOMTMwMQYDVQQKDCrljJfkuqzkuJbnuqrpgJ/noIHkv6Hmga/np5HmioDmnInpmZDlhazlj7gxDTALBgNVBAMMBENTQ0EwHhcNMTkxMjI0MDQwMDMxWhcNMjAxMjIzMDQwMDMxWjBsMRswGQYDVQQEDBIxMzA1MjUxNjgzMDUwMTAwMzIxEDAOBgNVBAoMB2RlZmF1bHQxEDAOBgNVBAsMB2RlZmF1bHQxKTAnBgNVBAMMIDEwMDAxXzBkNTc2Nzk2NTY1MjNjNGMxYzg3YzNlMWE3MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEnbP7K0rI6ovedBtNhberbFfi0IdqZYkVH23njLZnUtrZBtrNzjRlHFMfrHTLDIdEy37FtFw6r4OgMb+0wjLW5qOB/TCB+jAfBgNVHSMEGDAWgBS7rVIWTJokVEvYOQHs47aR4ZNybzAdBgNVHQ4EFgQUjg8PP5YYK7rPLdwR9Hp/Y6CRO38wCQYDVR0TBAIwADBfBgNVHR8EWDBWMFSgUqBQhk5odHRwOi8vcmEuY3NtYXJ0LmNvbS5jbi9DZXJ0aWZpY2F0ZS9HZXRjcmw/cmE9NWQ3ZDZjNTE3Y2NmNWJiMjQ1NTQ1YjcwNWVhNDdmYWMwCwYDVR0PBAQDAgP4MD8GA1UdJQQ4MDYGCisGAQQBgjcUAgIGCCsGAQUFBwMBBggrBgEFBQcDAgYIKwYBBQUHAwQGCisGAQQBgjcKAwQwDAYIKoEcz1UBg3UFAANIADBFAiA/0HLKdGUcIPyVdohWJ8Xr8k+rfaJi/dOkEg9aUhGbLwIhAO/GVqsxNf3NeT0qTYtbeLW6aQp9C20HG4zTjf1acfhK";
    /**
     * The CA id, CA user id and pin below identify the user whose key decrypts the SM2 batches.
     */
    private static final String caId = "10001";
    private static final String caUserId = "10001_0d57679656523c4c1c87c3e1a7";
    private static final String pin = "123456";
    private static final int threadCount = 8;

    /**
     * Returns the Base64 text of a random byte array whose length is drawn by
     * RandomUtil.randomInt(10, max).
     */
    private static String genTestData(int max)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count = RandomUtil.randomInt(10, max);
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so values of 256 and
        // above wrap around, e.g. 260 is stored as 4.
        for (int i = 0; i < count; i++) { baos.write(RandomUtil.randomInt(0, 300)); }
        byte[]              plain      = baos.toByteArray();
        String              plainBase64 = Base64.encodeBytes(plain);
        // Length and payload are printed before returning, so each payload appears in the log
        // ahead of its result.
        System.out.println("count:" + plain.length);
        System.out.println("plain:" + plainBase64);
        return plainBase64;
    }

    /**
     * The SM2 test runs 3000 ms later on the main handler; its exceptions are printed rather than
     * thrown into the handler's loop.
     */
    public static void test()
    {
        ContextFactory.getMainHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    testSM2BatchDecrypt();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    /**
     * Reads comma-separated decimal values from base64_1.config, writes each as one byte and
     * checks that their Base64 equals base64_2.config. A missing or empty first config skips the
     * check.
     */
    private static void testBase64()
    {
        String str = ConfigManager.getInstance().getConfigString("base64_1.config");
        if (StringUtils.isNotEmpty(str))
        {
            String[] arr = str.split(",");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            for (String s : arr)
            {
                // Integer.valueOf throws NumberFormatException on any entry that is not a plain
                // integer, including one with spaces around the comma.
                os.write(Integer.valueOf(s));
            }
            byte[] bytes = os.toByteArray();
            String base64 = Base64.encodeBytes(bytes);
            boolean isEquals = base64.equals(ConfigManager.getInstance().getConfigString("base64_2.config"));
            System.out.println("equals========" + isEquals);
        }
    }

    /**
     * Sends 1000 single-item RSA encryption batches, all under one request id. Each completion
     * callback decrypts locally and tallies mismatches in one-element arrays, which the anonymous
     * handler can update.
     */
    public static void testRSA() throws Exception
    {
        SanWeiSecurityImpl impl     = new SanWeiSecurityImpl();
        int[]              failRef  = new int[1];
        int[]              doneRef  = new int[1];
        String             reqId    = String.valueOf(System.currentTimeMillis());

        for (int i = 0; i < 1000; i++)
        {
            String                     str     = genTestData(2048);
            List<PublicKeyEncryptInfo> datas   = new ArrayList<>();
            PublicKeyEncryptInfo       info    = new PublicKeyEncryptInfo();
            info.setPlaintext(str);
            datas.add(info);

            SecurityManager.getInstance().batchPublicKeyEncData(reqId, false, EnumAlgorithm.RSA_2048, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0hjjOqBNgcjGknVS1P1eMZFkWzE4OPXnylH3C0cJSU990F56YYwYdgpdqOviptPoG1RzkcwotBOgK/GXe6poGtCFLJdcK0ooAVS+fKDAPyDL4bsRHf6RZaJvKPefM/Ylh37XQC6EkER63tfo9U4X+EFW/vqcMaoNU5sRIQbAkuRAN3LOHjr3iR6BrqIAVUVg5j6FiBVhQYupRBvhd5Fj81eKBYgYa8yeDAdx9JnB3sZE6uVfCmTlPJnekXJWAApBBji3M+U8bXnIDkZ0RmDmffLffAzSYQuBZH27bY55K+N647o9lBqbfDOLFsHe7pj7f7qlI2jNxVZfR4QzDOST/wIDAQAB", datas, new SimpleSecurityResultHandler()
            {
                @Override
                public void onBatchPublicKeyEncDataComplete(List<PublicKeyEncryptInfo> datas)
                {
                    // The superclass handler runs first, then this override does its own checks.
                    super.onBatchPublicKeyEncDataComplete(datas);

                    for (PublicKeyEncryptInfo data : datas)
                    {
                        System.out.println("getCiphertext========" + data.getCiphertext());
                        if (StringUtils.isNotEmpty(data.getCiphertext()))
                        {
                            String private_key = "YOUR_RSA_PRIVATE_KEY";
                            String decryStr = Base64.encodeBytes(impl.privateDecrypt4Test(EnumAlgorithm.RSA_2048, private_key, data.getCiphertext()));
                            // Both sides are Base64 text, because the plaintext came from
                            // genTestData, so they match only when the bytes round-trip exactly.
                            if (!data.getPlaintext().equals(decryStr))
                            {
                                failRef[0]++;
                            }
                        }
                        else
                        {
                            // An empty ciphertext counts as a failure, with no decryption
                            // attempted.
                            failRef[0]++;
                        }
                    }


                    // doneRef rises once per callback, not once per item, so it reaches 1000 only
                    // after every batch has completed.
                    doneRef[0]++;
                    System.out.println(String.format("completedCount======%s, failCount = %s", doneRef[0], failRef[0]));
                    if (doneRef[0] == 1000)
                    {
                        System.out.println("failCount========" + failRef[0]);
                    }
                }
            });
        }
    }

    /**
     * Each of the 300 iterations generates a payload and builds a user with the fixed pin and user
     * id. An exception in one iteration is printed and the loop carries on.
     */
    public static void testSM2() throws Exception
    {
        for (int i = 0; i < 300; i++) {
            try {
                String str = genTestData(2048);

                SecurityUser user = new SecurityUser(null);
                user.setPin(pin);
                user.setCaUserId(caUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void testSM2BatchDecrypt() throws Exception
    {
        // The cast throws ClassCastException if the factory returns another implementation for
        // this platform.
        final SanWeiSecurityImpl      security = (SanWeiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI);

        // With a queue bounded only by Integer.MAX_VALUE, the pool never fills its queue, so it
        // stays at the 3 core threads and the maximum of 10 is not reached.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                3,
                10,
                600,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE));

        // These arrays and the list are captured by the anonymous runnables and are changed only
        // inside main-handler callbacks.
        final int[] encryptCompletedCount = {0};
        final List<String> ciphertextList = new ArrayList<>();
        final String reqId = String.valueOf(System.currentTimeMillis());

        for (int i = 0; i < 2000; i++) {
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // Each task makes its own payload and turns the Base64 back into raw bytes for
                    // encryption.
                    byte[] plain = Base64.decode(genTestData(2048));
                    byte[] cert = Base64.decode(SecurityTest.encCert);
                    // Encryption runs on a pool thread, so the main thread is used only to collect
                    // results.
                    final String ciphertext = Base64.encodeBytes(security.getBusinessModel(EnumAlgorithm.SM2).SM2CertEncrypt(plain, cert));

                    // collect results on the main thread; once all are encrypted, decrypt in groups of 50
                    ContextFactory.getMainHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ciphertextList.add(ciphertext);
                            // This 2000 must match the submit loop's count, or the decrypt phase
                            // never starts.
                            if (++encryptCompletedCount[0] == 2000)
                            {
                                final long startTime = System.currentTimeMillis();
                                System.out.println("全部加密完成, ciphertextList = " + ciphertextList.size());
                                List<List<String>> groupList = CollectionsUtil.groupList(ciphertextList, 50);
                                final int[] completedCount = {0};
                                // groupSize is captured before the loop so that the last callback
                                // can recognise itself; 2000 ciphertexts in groups of 50 give 40.
                                final int groupSize = groupList.size();
                                for (List<String> datas : groupList)
                                {
                                    // A fresh user object is built for every batch call.
                                    SecurityUser user = new SecurityUser(null);
                                    user.setPin(pin);
                                    user.setCaUserId(caUserId);
                                    // Every batch reuses the request id made before encryption
                                    // started, and passes null for the two arguments after the
                                    // flag.
                                    SecurityManager.getInstance().batchDecryptDatas(reqId, false, null, null, caId, EnumAlgorithm.SM2, user, datas, new SimpleSecurityResultHandler()
                                    {
                                        @Override
                                        public void onBatchDecryptDatasComplete(boolean isSuccess, String errorId, List<DecryptResult> results)
                                        {
                                            super.onBatchDecryptDatasComplete(isSuccess, errorId, results);
                                            // Every batch callback counts, whether it succeeded or
                                            // not.
                                            System.out.println(String.format("completedCount======%s, success = %s", ++completedCount[0], isSuccess));
                                            if (completedCount[0] == groupSize)
                                            {
                                                // The elapsed time covers decryption only, since
                                                // startTime was taken when the 2000th ciphertext
                                                // arrived.
                                                System.out.println("全部解密完成========" + (System.currentTimeMillis() - startTime));
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }

            });
        }
        // shutdown() lets queued tasks finish but does not wait, so this method returns while
        // encryption is still running.
        executor.shutdown();
    }
}
