// Stand-in for the SIM applet (AID 12345678900000) that com.renlelio.base.se.Tool talks to: the
// card is a device, so this simulates it in memory, answering the short APDUs Tool sends, with
// BouncyCastle doing the key work. PIN 12 34 56 (3 tries, then blocked), PUK 12 34 56 78. Each
// business slot (P2, or P1 for the public key commands) holds an SM2 key pair made on the card,
// the session key written to it encrypted to that key pair, and the RSA encryption private key
// (PKCS#8) imported in blocks encrypted under the session key with SM4/ECB/PKCS7. Signing is
// SM3withSM2 (DER), decrypting is RSA PKCS#1 v1.5.
package org.simalliance.openmobileapi;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class SimApplet {
    static final byte[] AID = Hex.decode("12345678900000");

    private static final int PIN_TRIES = 3;
    private static final int SW_OK = 0x9000;
    private static final int SW_WRONG_LENGTH = 0x6700;
    private static final int SW_SECURITY = 0x6982;
    private static final int SW_BLOCKED = 0x6983;
    private static final int SW_WRONG_DATA = 0x6A80;
    private static final int SW_NOT_FOUND = 0x6A88;
    private static final int SW_INS_UNKNOWN = 0x6D00;

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    private static final class Slot {
        AsymmetricCipherKeyPair keyPair;
        byte[] publicKey;
        byte[] sessionKey;
        ByteArrayOutputStream imported;
        AsymmetricKeyParameter encryptionKey;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Slot> slots = new HashMap<Integer, Slot>();
    private byte[] pin = Hex.decode("123456");
    private byte[] puk = Hex.decode("12345678");
    private int pinTries = PIN_TRIES;
    private AsymmetricCipherKeyPair rootKeyPair;

    synchronized byte[] process(byte[] apdu) {
        int ins = apdu[1] & 0xff;
        int p1 = apdu[2] & 0xff;
        int p2 = apdu[3] & 0xff;
        byte[] data = new byte[0];
        if (apdu.length > 5) {
            int lc = apdu[4] & 0xff;
            if (apdu.length != 5 + lc) {
                return status(SW_WRONG_LENGTH);
            }
            data = Arrays.copyOfRange(apdu, 5, apdu.length);
        }
        try {
            switch (ins) {
                case 0x22: // verify PIN
                case 0x86: // open the root key under the PIN
                    return status(verify(data));
                case 0x21: { // change PIN: len(old) old new
                    int oldLength = data[0] & 0xff;
                    int sw = verify(Arrays.copyOfRange(data, 1, 1 + oldLength));
                    if (sw == SW_OK) {
                        pin = Arrays.copyOfRange(data, 1 + oldLength, data.length);
                    }
                    return status(sw);
                }
                case 0x23: // unlock: PUK new PIN
                    if (!Arrays.constantTimeAreEqual(puk, Arrays.copyOf(data, puk.length))) {
                        return status(SW_SECURITY);
                    }
                    pin = Arrays.copyOfRange(data, puk.length, data.length);
                    pinTries = PIN_TRIES;
                    return status(SW_OK);
                case 0x20: // set PUK
                    puk = data;
                    return status(SW_OK);
                case 0x87: // generate the root key pair
                    rootKeyPair = generateSm2();
                    return status(SW_OK);
                case 0x8E: { // generate a business key pair
                    Slot slot = new Slot();
                    slot.keyPair = generateSm2();
                    slot.publicKey = ((ECPublicKeyParameters) slot.keyPair.getPublic()).getQ().getEncoded(false);
                    slots.put(p2, slot);
                    return status(SW_OK);
                }
                case 0xD3: { // read public key
                    Slot slot = slots.get(p1);
                    if (slot == null || slot.publicKey == null || p2 != 2) {
                        return status(SW_NOT_FOUND);
                    }
                    return withStatus(slot.publicKey);
                }
                case 0xD0: // write public key
                    slot(p1).publicKey = data;
                    return status(SW_OK);
                case 0xD6: { // write the session key, encrypted to the slot's key pair
                    Slot slot = existing(p2);
                    if (data.length == 0) {
                        slot.sessionKey = null;
                        return status(SW_OK);
                    }
                    SM2Engine engine = new SM2Engine();
                    engine.init(false, slot.keyPair.getPrivate());
                    slot.sessionKey = engine.processBlock(data, 0, data.length);
                    return status(SW_OK);
                }
                case 0xD5: // import the encryption private key: flag (00 first, 01 next, 02 last) block
                    return status(importBlock(existing(p2), data));
                case 0x8A: { // sign
                    SM2Signer signer = new SM2Signer();
                    signer.init(true, new ParametersWithRandom(existing(p2).keyPair.getPrivate(), random));
                    signer.update(data, 0, data.length);
                    return withStatus(signer.generateSignature());
                }
                case 0x89: { // decrypt
                    Slot slot = existing(p2);
                    if (slot.encryptionKey == null) {
                        return status(SW_NOT_FOUND);
                    }
                    PKCS1Encoding rsa = new PKCS1Encoding(new RSAEngine());
                    rsa.init(false, slot.encryptionKey);
                    return withStatus(rsa.processBlock(data, 0, data.length));
                }
                case 0xD2: // delete a slot
                    return status(slots.remove(p2) == null ? SW_NOT_FOUND : SW_OK);
                case 0xD4: // delete every slot
                    slots.clear();
                    return status(SW_OK);
                default:
                    return status(SW_INS_UNKNOWN);
            }
        } catch (SlotMissing e) {
            return status(SW_NOT_FOUND);
        } catch (Exception e) {
            return status(SW_WRONG_DATA);
        }
    }

    /** Checks a PIN; a wrong one costs a try, and none left blocks the PIN until unlocked. */
    private int verify(byte[] candidate) {
        if (pinTries == 0) {
            return SW_BLOCKED;
        }
        if (Arrays.constantTimeAreEqual(pin, candidate)) {
            pinTries = PIN_TRIES;
            return SW_OK;
        }
        pinTries--;
        return pinTries == 0 ? SW_BLOCKED : 0x63C0 | pinTries;
    }

    private int importBlock(Slot slot, byte[] data) throws Exception {
        int flag = data[0];
        if (flag == 0 || slot.imported == null) {
            slot.imported = new ByteArrayOutputStream();
        }
        slot.imported.write(data, 1, data.length - 1);
        if (flag != 2) {
            return SW_OK;
        }
        byte[] cipher = slot.imported.toByteArray();
        slot.imported = null;
        if (slot.sessionKey == null) {
            return SW_SECURITY;
        }
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(false, new KeyParameter(slot.sessionKey));
        byte[] plain = new byte[sm4.getOutputSize(cipher.length)];
        int length = sm4.processBytes(cipher, 0, cipher.length, plain, 0);
        length += sm4.doFinal(plain, length);
        slot.encryptionKey = PrivateKeyFactory.createKey(Arrays.copyOf(plain, length));
        return SW_OK;
    }

    private AsymmetricCipherKeyPair generateSm2() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(
                new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH()), random));
        return generator.generateKeyPair();
    }

    private Slot slot(int number) {
        Slot slot = slots.get(number);
        if (slot == null) {
            slot = new Slot();
            slots.put(number, slot);
        }
        return slot;
    }

    private Slot existing(int number) throws SlotMissing {
        Slot slot = slots.get(number);
        if (slot == null || slot.keyPair == null) {
            throw new SlotMissing();
        }
        return slot;
    }

    private static final class SlotMissing extends Exception {
    }

    private static byte[] status(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] withStatus(byte[] body) {
        return Arrays.concatenate(body, status(SW_OK));
    }
}
