/*
 * Parses and re-encodes a fixed-order ASN.1 SEQUENCE of seven slots. The slots are an integer, an
 * IssuerAndSerialNumber, an AlgorithmIdentifier, an optional implicitly tagged SET, a second
 * AlgorithmIdentifier, an octet string, and a trailing optional implicitly tagged SET. The
 * constructor walks the elements in that order, and toASN1Primitive writes them back in the same
 * order. The getters expose the parsed parts.
 */
package x509;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

public class TbsCertificate extends ASN1Object{

	private IssuerAndSerialNumber signature;
	private AlgorithmIdentifier issuer, subject;
	private ASN1OctetString subjectPublicKeyInfo;
	private ASN1Integer version;
	private ASN1Set issuerUniqueId, subjectUniqueId;
	/**
	 * The sequence must hold at least five elements in this order, or nextElement throws
	 * NoSuchElementException.
	 */
	public TbsCertificate(ASN1Sequence seq){
		Enumeration <?> en = seq.getObjects();
		version = (ASN1Integer) en.nextElement();
		signature = IssuerAndSerialNumber.getInstance(en.nextElement());
		issuer = AlgorithmIdentifier.getInstance(en.nextElement());
		// the implicitly tagged [0] element is optional
		Object o = en.nextElement();
		// The tag number is not checked: any tagged object here becomes the issuer unique id, and
		// reading advances so that o holds the next element.
		if(o instanceof ASN1TaggedObject){
			issuerUniqueId = ASN1Set.getInstance((ASN1TaggedObject) o, false);
			o = en.nextElement();
		}else{
			issuerUniqueId = null;
		}
		// Depending on the branch above, o is the fourth or the fifth element of the sequence.
		subject = AlgorithmIdentifier.getInstance(o);
		subjectPublicKeyInfo = ASN1OctetString.getInstance(en.nextElement());
		// One element left after the octet string is taken as the tagged subject unique id; any
		// further elements are not read.
		if(en.hasMoreElements()){
			subjectUniqueId = ASN1Set.getInstance((ASN1TaggedObject) en.nextElement(), false);
		}else{
			subjectUniqueId = null;
		}
	}
	
	public static TbsCertificate getInstance(Object obj){
		if(obj instanceof TbsCertificate) return (TbsCertificate) obj;
		if(obj instanceof ASN1Sequence) return new TbsCertificate((ASN1Sequence) obj);
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Appends in the constructor's reading order so that a parsed instance encodes back to the
		// same layout.
		v.add(version);
		v.add(signature);
		v.add(issuer);
		if(issuerUniqueId != null)
			v.add(new DERTaggedObject(false, 0, issuerUniqueId));
		v.add(subject);
		v.add(subjectPublicKeyInfo);
		if(subjectUniqueId != null)
			v.add(new DERTaggedObject(false, 1, subjectUniqueId));
		return new DERSequence(v);
	}
	
	/**
	 * Returns null when the sequence had no tagged element after the first AlgorithmIdentifier.
	 */
	public ASN1Set getIssuerUniqueId() {
		return issuerUniqueId;
	}

	public AlgorithmIdentifier getIssuer() {
		return issuer;
	}

	public AlgorithmIdentifier getSubject() {
		return subject;
	}

	public ASN1OctetString getSubjectPublicKeyInfo() {
		return subjectPublicKeyInfo;
	}

	public IssuerAndSerialNumber getSignature() {
		return signature;
	}

	public ASN1Integer getVersion() {
		return version;
	}

}
