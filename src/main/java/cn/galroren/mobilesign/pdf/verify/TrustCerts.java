package cn.galroren.mobilesign.pdf.verify;

/**
 * The verifier's built-in trust store: the base64 of a BKS key store (password "111111", written
 * with SpongyCastle's provider) whose one trusted certificate entry, "galroren-ca-root", is the
 * CA stand-in's root, stubs/ca/ca-cert.pem (CN=Stand-in Root CA). Generated once from that root;
 * make it again when the root changes.
 */
class TrustCerts {

	static String bksTrustKeyStore = "AAAAAgAAABSoatEpr4haNuYhQ9pz0ejs6I0lrgAABJsBABBnYWxyb3Jlbi1jYS1yb290AAABonwkT+0AAAAAAAVY"
			+ "LjUwOQAAA1EwggNNMIICNaADAgECAgEBMA0GCSqGSIb3DQEBCwUAMEcxCzAJBgNVBAYTAkNOMR0wGwYDVQQKDBRT"
			+ "ZWN1cml0eSBDQSBzdGFuZC1pbjEZMBcGA1UEAwwQU3RhbmQtaW4gUm9vdCBDQTAgFw0yMDAxMDEwMDAwMDBaGA8y"
			+ "MDUwMTIzMTIzNTk1OVowRzELMAkGA1UEBhMCQ04xHTAbBgNVBAoMFFNlY3VyaXR5IENBIHN0YW5kLWluMRkwFwYD"
			+ "VQQDDBBTdGFuZC1pbiBSb290IENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAta339AoGDJ1imU6D"
			+ "IiOrm1NxARQbg2f5bATCOtXjngoLMLor+gTFT4MOwp1j5uJFZPehnmkHMX6HaibBpHp7aOBCpmLgNmoq9AQ1DSgK"
			+ "IVGc0tcGguBu/UJZqCh2fbcofNmGB5/TFC3qvS3v2s7+lHlwZd0CrVdEDqewd9V4Qu0TbCcXtnKwz9ourZ5Ys7/T"
			+ "gS9I3xCLnMVRBsUG5++Id28dayNTqKuF/nOq1yAJspNhzyUp4QKsi572UgoBw4erPR4O1HQz9iquOOws9BQJmWcq"
			+ "hEvQUewejfARg581yTe0szk6UU3FAs+WIHAT5aC8pKt2Lq6ZuRUCkn3e2O8qtQIDAQABo0IwQDAPBgNVHRMBAf8E"
			+ "BTADAQH/MA4GA1UdDwEB/wQEAwIBBjAdBgNVHQ4EFgQUVN9NT8SVfT0D3BdYKsqNQVXqQNMwDQYJKoZIhvcNAQEL"
			+ "BQADggEBAAxQSjiSL27eDkYqirrXrjlyLBSVGPrB6zwgRwBaxLalHmQ+l+l9h5IHv+RVgrs2p91nfpH/jAqfKMkk"
			+ "wkwGD+sA/1l0z64TU3ep9shTjusTjtmIVcOyeh7dMoPapB6Z+PNIvVRLSEGO8P2hMZqv+/xKzgFtwTwZ9cUysU0e"
			+ "5LpugDjQzGPLuu/cPJNwkcuussT4Ni5NZsrd33gppVOlFJxfUblPESItegaLG2+hjeG0I9Hq9Cg3kYyf95MnKsOE"
			+ "UvsuRDB0Rpux9Sj6FMgA4b/wGm5qfjOBRwO+r21BEiSo1xhEJ//p+HgIEgFeY/EEm4yKZIe/+7bYAKUMBXzSqcAA"
			+ "x7FXv1xrCgSss3CUTTCKsSaRgzY=";
}
